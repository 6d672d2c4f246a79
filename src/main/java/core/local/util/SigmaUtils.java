/*
 * Static helpers that describe the device. They read the ANDROID_ID setting, build a readable
 * device name from manufacturer and model, join both into a query-style agent string, and print
 * byte arrays as hex.
 */
package core.local.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.URLEncoder;

public class SigmaUtils {
	public static final String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static final String capitalize(String s) {
	    // Only the first character changes; null or empty input gives "". For example, "samsung"
	    // becomes "Samsung".
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	}
	
	public static final String getDeviceName() {
	     String ret = "";
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// The prefix test is case-sensitive. Manufacturer "Google" with model "Pixel 5" gives
			// "Pixel 5", while "samsung" with "SM-G960F" gives "Samsung SM-G960F".
			if (model.startsWith(manufacturer)) {
				ret = capitalize(model);
			} else {
				ret = capitalize(manufacturer) + " " + model;
			}
		} catch (Exception e) {
			ret = Build.MODEL;
		}
	
	    return ret;
	}
	
	public static final String getAgent(Context context) {
		String ret = "deviceId=" + getDeviceId(context);
		ret += "&model=" + Build.MODEL;
		try {
			// Only deviceName is URL-encoded, so "Samsung SM-G960F" becomes "Samsung+SM-G960F";
			// the model value is appended raw.
			ret += "&deviceName=" + URLEncoder.encode(getDeviceName(), "UTF-8");
		}
		catch (Exception ex) {
			ret += "&deviceName=" + Build.MODEL;
		}
		
		ret += "&osVersion=" + android.os.Build.VERSION.SDK_INT;
		
		Log.d("SigmaDRM", "getAgen: " + ret);
		return ret;
	}
	
	/**
	 * Converts a byte buffer to a hex string for easy reading.
	 */
	public static final String byteToString(byte[] buff) {
		// Each byte becomes two lowercase hex digits plus a comma inside braces, with a trailing
		// comma: {0a,ff,}. Negative bytes print as their unsigned value, so -1 prints as ff.
		StringBuilder sb = new StringBuilder(buff.length * 2);
		sb.append("{");
		for (byte b : buff) {
			sb.append(String.format("%02x,", b));
		}
		sb.append("}");
		
	    return sb.toString();
	}
}
