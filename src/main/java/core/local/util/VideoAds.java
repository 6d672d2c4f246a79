/*
 * Coordinates rewarded video across Unity Ads, Vungle, a Facebook wrapper and Google Mobile Ads
 * through one singleton. addAdsId marks a network as supported, and init configures it from a JSON
 * string whose gameId key holds its app or unit id. preferShow tries networks in the caller's
 * order, stores the caller's custom data for the chosen one and shows the first ready ad. Each
 * network's completion callback ends in onFinishShow, which posts a JSON result to the native side
 * under Native.kWatchVideoAds. VideoAdsActivity forwards lifecycle calls here.
 */
package core.local.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import core.global.util.NativeHelper;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAds {
	public static final int ADS_UNITY = 1;
	public static final int ADS_CHARTBOOST = 2;
	public static final int ADS_VMAX = 3;
	public static final int ADS_VUNGLE = 4;
	public static final int ADS_SUPER_SONIC = 5;
	public static final int ADS_FACEBOOK = 6;
	public static final int ADS_GOOGLE = 7;
	
	private RewardedVideoAd mRewardedVideoAd = null;
	/**
	 * Set by the Google load callback and cleared whenever a new load starts; canShow reads it.
	 */
	private boolean mGoogleLoaded;
	private String mGoogleUnitId;
	
	private static VideoAds _instance;
	private Activity activity;
	private Vector<Integer> ids = new Vector<Integer>();
	private IUnityAdsListener unityAdsListener;
	private VunglePub vunglePub = null;
	
	/**
	 * Copied unchanged into the "id" field of every finish result.
	 */
	public int currentCode = 0;
	
	/**
	 * Set when Google reports a reward, read when the ad closes, and reset before each Facebook or
	 * Google show.
	 */
	private boolean isComplete = false;
	
	HashMap<String, String> jsonDatas = new HashMap<String, String>();
	/**
	 * Custom data per network id; each preferShow for that network replaces the earlier entry.
	 */
	HashMap<Integer, String> params = new HashMap<Integer, String>();
	private VideoAds() {}
	
	public static VideoAds getInstance() {
		if (_instance == null) {
			_instance = new VideoAds();
		}
		
		return _instance;
	}
	
	public void addAdsId(int id) {
		if (!ids.contains(id)) {
			ids.add(id);
		}
	}
	
	public boolean preferShow(Vector<Integer> ids, String customData) {
		// Order matters: the first ready id wins and later ids are not tried. If none is ready,
		// {"ec":1} is posted and false is returned.
		for (int id: ids) {
			if (canShow(id)) {
				this.params.put(id, customData);
				showVideoAds(id);
				return true;
			}
		}
		
		JSONObject o = new JSONObject();
		try {
			o.put("ec", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		NativeHelper.putData(Native.kWatchVideoAds, o.toString());
		return false;
	}
	
	public boolean canShow(int id) {
		boolean rt = false;
		
		// Each network has its own readiness test. Ids with no branch here, such as
		// ADS_CHARTBOOST, always give false, and Vungle stays false until init creates vunglePub.
		if (isSupported(id)) {
			if (id == ADS_UNITY) {
				rt = UnityAds.isReady();
			} else if (id == ADS_VUNGLE) {
				if (vunglePub != null)
					rt = vunglePub.isAdPlayable();
			}
			else if (id == ADS_FACEBOOK) {
				rt = FacebookAds.canShow();
			}
			else if (id == ADS_GOOGLE) {
				rt = (mRewardedVideoAd != null) && mGoogleLoaded;
			}
		}
		
		return rt;
	}
	
	public boolean isSupported(int id) {
		return ids.contains(id);
	}
	
	public void showVideoAds(int id) { 
		if (isSupported(id)) {
			if (id == ADS_UNITY) {
				// Unity shows on the activity stored by onCreate or onResume.
				UnityAds.show(activity);
		    } else if (id == ADS_VUNGLE) {
		    	vunglePub.playAd();
		    }
			else if (id == ADS_FACEBOOK) {
				isComplete = false;
				FacebookAds.show();
			}
			else if (id == ADS_GOOGLE) {
				isComplete = false;
				mRewardedVideoAd.show();
			}
		}
	}
	
	public void onCreate(final Activity act) {
		this.activity = act;
	}
	
	public void onResume(final Activity act) {
		// The activity and Unity listener are refreshed only when Unity is registered; Vungle is
		// resumed whenever it was initialized.
		if (ids.contains(ADS_UNITY)) {
			this.activity = act;
			UnityAds.setListener(unityAdsListener);
		}
		
		if (vunglePub != null) {
			vunglePub.onResume();
		}
	}
	
	public void onStart(final Activity act) {}
	public void onStop(final Activity act) {}
	
	public void onPause(final Activity act) {
		if (vunglePub != null) {
			vunglePub.onPause();
		}
	}
	
	public void onDestroy(final Activity act) {
		// The reference is cleared only for the stored activity, so destroying an older activity
		// does not drop a newer one.
		if (activity == act) {
			activity = null;
		}
	}
	
	public boolean onBackPressed() {
		return false;
	}
	

	
	public void init(int id, final Activity act, String data) {
		Log.d("VideoAds", data);
		// The raw data is recorded even when it fails to parse.
		jsonDatas.put(String.valueOf(id), data);
		String appId = "";
		try {
			JSONObject o = new JSONObject(data);
			appId = o.getString("gameId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse failure or a missing gameId leaves appId empty, and no network is initialized.
		if (appId.length() > 0) {
			if (id == ADS_UNITY) {
				unityAdsListener = new IUnityAdsListener() {
					@Override
					public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
					}
					@Override
					public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
						// Only SKIPPED counts as skipped; any other finish state reports done.
						onFinishShow(ADS_UNITY, result == UnityAds.FinishState.SKIPPED);
					}
					@Override
					public void onUnityAdsReady(String placementId) {
					}
					@Override
					public void onUnityAdsStart(String placementId) {
					}
			    };
				UnityAds.initialize(act, appId, unityAdsListener);
				UnityAds.setListener(unityAdsListener);
			}
			if (id == ADS_VUNGLE) {
				vunglePub = VunglePub.getInstance();
				vunglePub.init(act, appId);
				vunglePub.setEventListeners(new EventListener() {
					
					@Override
					public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
						
					}
					
					@Override
					public void onAdUnavailable(String reason) {
						
					}
					
					@Override
					public void onAdStart() {
						
					}
					
					@Override
					public void onAdPlayableChanged(boolean isAdPlayable) {
						
					}
					
					@Override
					public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
						// A view that is not successful produces no result at all.
						if (wasSuccessfulView) {
							onFinishShow(ADS_VUNGLE, false);
						}
					}
				});
			}
			if (id == ADS_FACEBOOK) {
				FacebookAds.initAds(act, appId);
				FacebookAds.setEventListener(new FacebookAds.FbAdsListener() {
					
					@Override
					public void onFinishAds(boolean completed) {
						onFinishShow(ADS_FACEBOOK, !completed);
					}
				});
			}
			if (id == ADS_GOOGLE) {
				mGoogleUnitId = appId;
				mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(act);
				mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					
				    @Override
					public void onRewardedVideoAdLoaded() {
				    	Log.e("Video Ads", "onRewardedVideoAdLoaded");
				    	mGoogleLoaded = true;
					}
				    
				    @Override
					public void onRewardedVideoAdOpened() {}

					@Override
					public void onRewardedVideoStarted() {}

					@Override
					public void onRewardedVideoAdClosed() {
						// Reports done only if onRewarded fired before the close, then resets the
						// flag and loads the next ad so canShow can become true again.
						onFinishShow(ADS_GOOGLE, !isComplete);
						isComplete = false;
						loadGoogleAds();
					}

					@Override
					public void onRewarded(RewardItem rewardItem) {
						isComplete = true;
					}

					@Override
					public void onRewardedVideoAdLeftApplication() {
						
					}

					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						Log.e("Video Ads", "Load Video Error");
					}

					@Override
					public void onRewardedVideoCompleted() {
						
					}
				});
				
				loadGoogleAds();
			}
		}
	}
	
	public void onStartShow(int id) {
		
	}
	
	public void onFinishShow(int id, boolean skipped) {
		String pRet = "{}";
		
		try {
			String data = params.get(id);
			// The stored custom data must be a JSON object, and the result fields are added to it.
			// For example, {"r":5} for Google with no skip becomes
			// {"r":5,"type":7,"id":currentCode,"done":true,"ec":0}. On a parse error "{}" is
			// posted.
			JSONObject o = new JSONObject(data);
			o.put("type", id);
			o.put("id", currentCode);
			o.put("done", !skipped);
			o.put("ec", 0);
			
			pRet = o.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		NativeHelper.putData(Native.kWatchVideoAds, pRet);
	}
	
	private void merge(JSONObject ori, JSONObject custom) {
		
	}
	
	private void loadGoogleAds() {
    	// Clearing the flag first keeps canShow false until the new ad reports loaded.
    	mGoogleLoaded = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd(mGoogleUnitId, adRequest);
	}
}
