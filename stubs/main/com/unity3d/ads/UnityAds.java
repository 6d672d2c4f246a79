/*
 * Stand-in for Unity Ads (an ad service, not rebuilt). The network has no ad until the host's
 * setFill says it has; a shown ad ends as setFill said: COMPLETED or SKIPPED.
 */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState {
        SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static final String PLACEMENT = "rewardedVideo";
    private static boolean fill;
    private static boolean watchedToEnd;
    private static boolean initialized;
    private static IUnityAdsListener listener;

    /** Stands for the network: whether it has an ad to give, and how a shown ad ends. */
    public static void setFill(boolean hasAd, boolean watched) {
        fill = hasAd;
        watchedToEnd = watched;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        initialized = true;
        listener = adsListener;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady() {
        return initialized && fill;
    }

    public static void show(Activity activity) {
        if (!isReady()) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready");
            return;
        }
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, watchedToEnd ? FinishState.COMPLETED : FinishState.SKIPPED);
    }
}
