/*
 * Stand-in for OneSignal (a push service, not rebuilt). No notification comes until the host's
 * push, which stands for the service delivering one with its data (and the user opening it).
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static Builder current;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Delivers a notification with this data to the app; opened: the user tapped it too. */
    public static void push(JSONObject additionalData, boolean opened) {
        OSNotification notification = new OSNotification();
        notification.payload.additionalData = additionalData;
        if (current.receivedHandler != null) {
            current.receivedHandler.notificationReceived(notification);
        }
        if (opened && current.openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            current.openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            current = this;
            System.out.println("OneSignal stand-in: push initialised");
        }
    }
}
