/*
 * Holds the int keys shared with the game and routes the game's calls into the running activity.
 * Answer keys 1 to 11 double as the ids of the requests that produce them, while action ids 20 to
 * 32 expect no answer. setData and getData keep one string per key in a single synchronized map
 * that any thread may use. Both onAction overloads hand their work to CoreActivity.instance on the
 * UI thread, so that instance must be set before the game calls in.
 */
package core.local.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The game's door into Java: the keys of what Java hands to the game (NativeHelper.putData), the
 * data slots the game reads (NativeHelper.getData), and the actions the game starts
 * (NativeHelper.onAction). A request that has an answer starts under its answer's key.
 */
public class Native {
    // answers handed to the game; each also starts its request
    public static final int kFacebookLoggedIn = 1;
    public static final int kFacebookLoginError = 2;
    public static final int kFacebookListFriend = 3;
    public static final int kFacebookInvite = 4;
    public static final int kAccountKit = 5;
    public static final int kInAppANDROID = 6;
    public static final int kWatchVideoAds = 7;
    public static final int kTakePhoto = 8;
    public static final int kLocationData = 9;
    public static final int kContactData = 10;
    public static final int kNotifyOfflineData = 11;
    // actions with no answer
    public static final int kFacebookLogout = 20;
    public static final int kFacebookShareLink = 21;
    public static final int kFacebookShareFull = 22;
    public static final int kFacebookEvent = 23;
    public static final int kAccountKitLogout = 24;
    public static final int kInAppVerify = 25;
    public static final int kInAppConsume = 26;
    public static final int kVideoAdsInit = 27;
    public static final int kSendSMS = 28;
    public static final int kSendSMSMulti = 29;
    public static final int kRateApp = 30;
    public static final int kCloseKeyboard = 31;
    public static final int kChangeOrientation = 32;

    /**
     * Synchronized because writers and the game's reads may run on different threads; a later
     * setData under the same key replaces the earlier string.
     */
    private static final Map<Integer, String> slots = Collections.synchronizedMap(new HashMap<Integer, String>());

    public static void setData(int key, String data) {
        slots.put(key, data);
    }

    /** The slot's data, "" for an empty slot. */
    public static String getData(int key) {
        // An absent key and a stored null both come back as "", so a caller cannot tell them apart
        // from a stored empty string.
        String data = slots.get(key);
        return data == null ? "" : data;
    }

    public static boolean isNetworkAvailable() {
        // Reaches the system service through the activity, so this check also depends on
        // CoreActivity.instance being set.
        ConnectivityManager cm = (ConnectivityManager) CoreActivity.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable, and so does a network that
        // exists but is not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkAds(int type) {
        // Asks the video-ad singleton whether an ad of this type can be shown now; the answer
        // comes straight back, not through a data slot.
        return VideoAds.getInstance().canShow(type);
    }

    /** Starts the action on the UI thread; a malformed argument is printed and dropped. */
    public static void onAction(final int id, final String msg, final String param1, final String param2) {
        final CoreActivity act = CoreActivity.instance;
        // The argument strings are parsed inside the runnable, so a parse failure surfaces in the
        // catch below on the UI thread, never in the caller.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (id) {
                        case kFacebookLoggedIn: act.login(); break;
                        case kFacebookLogout: act.logout(); break;
                        case kFacebookListFriend: act.getInvitable(); break;
                        case kFacebookInvite: act.invite(msg); break;
                        case kFacebookShareLink: act.shareLink(msg); break;
                        case kFacebookShareFull:
                            // msg must be a JSON object with a "link" string, and getString throws
                            // when it is missing, whereas the optString fields fall back to ""
                            // when absent.
                            JSONObject share = new JSONObject(msg);
                            act.shareFullLink(share.getString("link"), share.optString("name"),
                                    share.optString("caption"), share.optString("image"));
                            break;
                        // param1 carries the event's value as text, so "2.5" becomes 2.5f; a
                        // non-number throws NumberFormatException and the event is dropped.
                        case kFacebookEvent: act.sendEvent(msg, Float.parseFloat(param1)); break;
                        case kAccountKit: act.requestAccountKit(msg, param1); break;
                        case kAccountKitLogout: act.logoutAccountKit(); break;
                        case kInAppANDROID: act.buyIAP(msg); break;
                        case kInAppVerify: act.verifyPreviousPurchase(); break;
                        case kInAppConsume: act.consumePurchase(msg); break;
                        // param1 is parsed as an int and passed with the activity and msg to the
                        // ad singleton's init.
                        case kVideoAdsInit: VideoAds.getInstance().init(Integer.parseInt(param1), act, msg); break;
                        case kWatchVideoAds:
                            Vector<Integer> ids = new Vector<Integer>();
                            // param1 lists ad types separated by commas, spaces allowed: " 3, 1"
                            // yields [3, 1], kept in that order for preferShow. param2 must be an
                            // int code, and it is stored before the show is asked for.
                            for (String type : param1.split(",")) {
                                ids.add(Integer.parseInt(type.trim()));
                            }
                            VideoAds.getInstance().currentCode = Integer.parseInt(param2);
                            VideoAds.getInstance().preferShow(ids, msg);
                            break;
                        case kTakePhoto: act.selectPhoto(); break;
                        case kLocationData: act.requestLocation(); break;
                        case kContactData: act.requestContactList(); break;
                        case kSendSMS: SMS.sendSMS(msg, param1); break;
                        case kSendSMSMulti: SMS.sendSMSMulti(msg, param1); break;
                        case kRateApp: act.openRateAppstore(); break;
                        case kCloseKeyboard: CoreActivity.forceCloseKeyboard(); break;
                        default: System.out.println("Unknown action " + id);
                    }
                } catch (Exception e) {
                    // A failure in any case, such as bad JSON or a bad number, is only printed;
                    // nothing is sent back to the game.
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onAction(final int id, final int p1, final int p2) {
        // Integer-argument actions: only kChangeOrientation is acted on, and any other id is
        // ignored without output.
        CoreActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id == kChangeOrientation) {
                    // Non-zero p1 and p2 become true; in DeviceJobsTest (1, 1) gives sensor
                    // landscape with fullscreen, and (0, 0) gives portrait without it.
                    CoreActivity.instance.changeOrientation(p1 != 0, p2 != 0);
                }
            }
        });
    }
}
