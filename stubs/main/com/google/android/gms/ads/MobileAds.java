/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): one rewarded video for the app. The
 * network has no ad until the host's setFill says it has; a shown ad ends as setFill said: watched
 * to the end (rewarded, then closed) or skipped (closed).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static boolean fill;
    private static boolean watchedToEnd;
    private static RewardedVideoAd rewardedVideoAd;

    /** Stands for the network: whether it has an ad to give, and how a shown ad ends. */
    public static void setFill(boolean hasAd, boolean watched) {
        fill = hasAd;
        watchedToEnd = watched;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd() {
                private RewardedVideoAdListener listener;
                private boolean loaded;

                @Override
                public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                    this.listener = listener;
                }

                @Override
                public void loadAd(String adUnitId, AdRequest request) {
                    loaded = fill;
                    if (loaded) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(3);
                    }
                }

                @Override
                public void show() {
                    if (!loaded) {
                        return;
                    }
                    loaded = false;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    if (watchedToEnd) {
                        listener.onRewardedVideoCompleted();
                        listener.onRewarded(new RewardItem() {
                        });
                    }
                    listener.onRewardedVideoAdClosed();
                }
            };
        }
        return rewardedVideoAd;
    }
}
