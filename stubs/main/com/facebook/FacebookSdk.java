/* Stand-in for the Facebook SDK's set-up: it keeps the app id and name it is given. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static String applicationName;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setApplicationName(String name) {
        applicationName = name;
    }

    public static void sdkInitialize(Context context) {
        System.out.println("Facebook SDK stand-in: app " + applicationId + " (" + applicationName + ")");
    }
}
