/*
 * Stand-in for Facebook Audience Network's rewarded video (an ad service, not rebuilt). The network
 * has no ad until the host's setFill says it has; a shown ad ends as setFill said: watched to the
 * end (completed, then closed) or skipped (closed).
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private static boolean fill;
    private static boolean watchedToEnd;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    /** Stands for the network: whether it has an ad to give, and how a shown ad ends. */
    public static void setFill(boolean hasAd, boolean watched) {
        fill = hasAd;
        watchedToEnd = watched;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = fill;
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public void show() {
        loaded = false;
        listener.onLoggingImpression(this);
        if (watchedToEnd) {
            listener.onRewardedVideoCompleted();
        }
        listener.onRewardedVideoClosed();
    }
}
