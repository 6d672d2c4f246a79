/*
 * Holds the app's string settings in one static JSON map. loadConfig fills built-in defaults, then
 * overrides them with non-empty values read from a JSON resource at /META-INF/app.properties, and
 * on first run copies the two id settings into Cocos2d-x storage. getConfig only reads the map, so
 * loadConfig must run before any getConfig call; otherwise _attrs is null and the lookup throws
 * NullPointerException.
 */
package core.local.util;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SigmaConfig {
	public final static String CONFIG_DTID = "dtid";
	public final static String CONFIG_SPID = "spid";
	public final static String CONFIG_FBID = "facebook";
	public final static String CONFIG_FBNAME = "facebook-name";
	public final static String CONFIG_FBID2 = "facebook-invite";
	public final static String CONFIG_FBNAME2 = "facebook-invite-name";
	public final static String CONFIG_AFID = "appsflyer";
	
	private static JSONObject _attrs = null;
	
	public static void loadConfig(Activity activity) {
		// The map is rebuilt on every call, so a second loadConfig drops earlier overrides and
		// starts again from the defaults.
		_attrs = new JSONObject();
		
		try {
			_attrs.put(CONFIG_DTID, "12");
			_attrs.put(CONFIG_SPID, "1");
			
			_attrs.put(CONFIG_FBID, "YOUR_FACEBOOK_APP_ID");
			_attrs.put(CONFIG_FBNAME, "Bida Pro");
			_attrs.put(CONFIG_FBID2, "");
			_attrs.put(CONFIG_FBNAME2, "");
			
			_attrs.put(CONFIG_AFID, "");
		}
		catch (Exception ex) {}
		
		try {
			// The absolute path is resolved from the classpath root through the activity class's
			// loader; a null stream means no resource, and the defaults stay as they are.
			InputStream is = activity.getClass().getResourceAsStream("/META-INF/app.properties");
			
			StringBuilder responseStrBuilder = new StringBuilder();
			if (is != null) {
				BufferedReader streamReader = new BufferedReader( new InputStreamReader(is, "UTF-8"));        
				
				String inputStr;
				// Lines are joined with no separator; the JSON still parses because line breaks
				// only separate tokens.
				while ((inputStr = streamReader.readLine()) != null) {
				    responseStrBuilder.append(inputStr);
				}
				
				is.close();
				
				JSONObject obj = new JSONObject(responseStrBuilder.toString());
				
				Iterator<?> keys = obj.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = obj.getString(key);
					
					// Empty values are skipped, so an empty string in the resource cannot clear a
					// default, while keys not among the defaults are added.
					if (value.length() > 0) {
						_attrs.put(key, value);
					}
				}
			}
			
		} catch (IOException ex){
			ex.printStackTrace();
		} catch (JSONException e) {
			// Malformed JSON aborts loading with an unchecked exception, whereas a read error is
			// only logged and leaves the defaults unchanged.
			throw new IllegalArgumentException(e);
		}
		
		String dtid = Cocos2dxHelper.getStringForKey("adata1", null);
		// Both keys are written only while adata1 is unset, so config changes after the first run
		// never replace the stored values; adata2 is not checked on its own.
		if (dtid == null) {
			Cocos2dxHelper.setStringForKey("adata1", getConfig(CONFIG_DTID));
			Cocos2dxHelper.setStringForKey("adata2", getConfig(CONFIG_SPID));
		}
		System.out.println(_attrs.toString());
	}
	
	public static String getConfig(String key, String def) {
		// optString returns def when the key is absent, and the one-argument overload passes "".
		return _attrs.optString(key, def);
	}
	
	public static String getConfig(String key) {
		return getConfig(key, "");
	}
}
