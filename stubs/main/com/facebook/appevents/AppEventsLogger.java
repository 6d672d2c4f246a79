/*
 * Stand-in for the Facebook SDK's app-events logger (an analytics service, not rebuilt): each
 * event is printed and kept in order, as "name=value".
 */
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = new ArrayList<String>();

    public static void activateApp(Context context) {
        System.out.println("AppEvents stand-in: app activated");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        System.out.println("AppEvents stand-in: " + eventName + "=" + valueToSum);
        logged.add(eventName + "=" + valueToSum);
    }
}
