/*
 * Static entry points with empty bodies, except login, which always throws
 * IllegalArgumentException; callers of login must expect that exception.
 */
package core.local.util;

import android.os.Bundle;

public class Appota {
    public static void off() {
    }

    public static void config(final String _urlNotice, final String _urlConfig) {
    }

    public static void initAppota(Bundle savedInstanceState) {
    }

    public static void login() {
        throw new IllegalArgumentException();
    }

    public static void logout(boolean isScreenshot) {
    }

    public static void pay(String data) {
    }
}
