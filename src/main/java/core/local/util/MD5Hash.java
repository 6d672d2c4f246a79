package core.local.util;

import java.security.MessageDigest;

public class MD5Hash {
    /**
     * MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; SigmaSupport relies on the 32.
     */
    public static String hashString(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
