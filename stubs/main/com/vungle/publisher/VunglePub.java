/*
 * Stand-in for Vungle (an ad service, not rebuilt). The network has no ad until the host's setFill
 * says it has; a shown ad ends as setFill said: a successful view or not.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static VunglePub instance;
    private static boolean fill;
    private static boolean watchedToEnd;
    private boolean initialized;
    private EventListener[] listeners = new EventListener[0];

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    /** Stands for the network: whether it has an ad to give, and how a shown ad ends. */
    public static void setFill(boolean hasAd, boolean watched) {
        fill = hasAd;
        watchedToEnd = watched;
    }

    public void init(Context context, String appId) {
        initialized = true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public boolean isAdPlayable() {
        return initialized && fill;
    }

    public void playAd() {
        for (EventListener listener : listeners) {
            if (!isAdPlayable()) {
                listener.onAdUnavailable("no ad");
                continue;
            }
            listener.onAdStart();
            listener.onVideoView(watchedToEnd, watchedToEnd ? 30000 : 5000, 30000);
            listener.onAdEnd(watchedToEnd, false);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
