/*
 * Keeps a single app-wide Facebook rewarded video ad in static fields and tells a listener, when
 * the ad closes, whether the video played to the end. initAds builds the ad and starts loading it.
 * canShow reports whether it is ready and starts a reload when it is not. show plays it, and
 * closing it starts loading the next one. initAds must run before loadAds.
 */
package core.local.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public final class FacebookAds {

    public static interface FbAdsListener {
        void onFinishAds(boolean isComplete);
    }

    private static RewardedVideoAd rewardVideo = null;
    private static String placementId = null;
    /**
     * Set when the video reaches its end, reset by show, and reported to the listener on close.
     */
    private static boolean complete = false;
    private static FbAdsListener eventListener = null;
    /**
     * Set on a load error and cleared when a load starts. canShow reloads while it is true.
     */
    private static boolean loadAdError = true;

    public static void initAds(Context context, String id) {
        // The ad is rebuilt only when none exists or the placement id changes, and the old one is
        // destroyed. The same id does nothing.
        if (rewardVideo == null || !TextUtils.equals(placementId, id)) {
            if (rewardVideo != null) {
                rewardVideo.destroy();
            }
            placementId = id;
            rewardVideo = new RewardedVideoAd(context, placementId);
            rewardVideo.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // An error only raises the flag. The retry happens on the next canShow.
                    Log.e("FacebookAds: ", adError.getErrorMessage());
                    loadAdError = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onRewardedVideoClosed() {
                    if (eventListener != null) {
                        eventListener.onFinishAds(complete);
                    }

                    // Starts loading the next ad right after close so a later canShow can succeed.
                    rewardVideo.loadAd();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    complete = true;
                }
            });

            loadAds();
        }
    }

    public static void loadAds() {
        loadAdError = false;
        rewardVideo.loadAd();
    }

    public static boolean canShow() {

        // After an error, or while nothing is loaded, this starts a new load and returns false.
        // For example, the first call after an error reloads and returns false, and a call after
        // the load finishes returns true.
        if(rewardVideo != null && (loadAdError || !rewardVideo.isAdLoaded())){
            loadAds();
            return false;
        }

        return rewardVideo != null && rewardVideo.isAdLoaded();
    }

    public static void show() {
        // With no ad built, the listener is told false at once instead of showing anything.
        if (rewardVideo == null) {
            if (eventListener != null) {
                eventListener.onFinishAds(false);
            }
        } else {
            complete = false;
            rewardVideo.show();
        }
    }

    public static void setEventListener(FbAdsListener listener) {
        eventListener = listener;
    }
}
