/* Stand-in for OneSignal's notification payload: the data that came with it. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
