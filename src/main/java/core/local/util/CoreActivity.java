/*
 * Hosts a Cocos2d-x game on Android and connects platform services to its native side, mostly by
 * passing JSON strings through NativeHelper.putData or Native.setData. onCreate sets the static
 * instance, fills native data slots in loadConfig, starts Play billing setup and registers
 * push-notification handlers. Static helpers such as forceCloseKeyboard read that instance, so
 * onCreate must run first. A purchase starts in buyIAP and passes through the billing helper,
 * onActivityResult, onIabPurchaseFinished and an inventory query that reports every owned
 * purchase; the native side later consumes one by order id. Photo picking, cropping, location,
 * contacts and Facebook login results arrive in callbacks and are also forwarded as JSON.
 */
package core.local.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.bralara.poolpro.R;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import core.global.util.GReceiver;
import core.global.util.NativeHelper;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Acts as the listener for all four billing-helper callbacks, so this same object is passed to
 * startSetup, launchPurchaseFlow, queryInventoryAsync and consumeAsync.
 */
public class CoreActivity extends VideoAdsActivity implements IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeFinishedListener,
        IabHelper.OnIabSetupFinishedListener {

    /**
     * Request code given to launchPurchaseFlow; onActivityResult offers results to the billing
     * helper only when they carry this code.
     */
    public static final int ID_PURCHASE = 1100;
    public static final int ID_GOOGLE_PLUS = 1101;
    public static final int ACCOUNT_KIT = 1010;
    public static final int PERMISSION_LOCATION = 1121;
    private static final int PICK_FROM_CAMERA = 997;
    private static final int CROP_FROM_CAMERA = 998;
    private static final int PICK_FROM_FILE = 999;
    private static final int PICK_CONTACT = 1000;
    /**
     * Set in onCreate before loadConfig runs. loadConfig and forceCloseKeyboard dereference it
     * directly, so they need an onCreate to have happened first.
     */
    public static CoreActivity instance;
    /**
     * Holds one pending task from pushWork until the next onCreate, which runs it once and clears
     * it. A second pushWork before that replaces the first task.
     */
    private static Runnable runWhenCreate;
    /**
     * Runs once at the next onResume and is then cleared, so each assignment gets a single run.
     */
    public static Runnable runWhenResume;
    /**
     * Pixel sizes of the display, written only in onCreate from the resource display metrics.
     */
    public static float SCREEN_WIDTH;
    public static float SCREEN_HEIGHT;
    static Uri WEB_URL;
    static Uri APP_URI;
    static Uri EMPTY_WEB_URL;
    static final String PUBLIC_KEY = "";
    private static final int REQUEST_CODE_CROP_IMAGE = 6666;
    private Uri mImageCaptureUri;
    private Uri mCache;

    /**
     * Popups registered by showPopup, kept in registration order; while any remain,
     * dispatchKeyEvent sends key events to the first entry.
     */
    ArrayList<PopupWindow> popups = new ArrayList<>();
    /**
     * Purchases found by inventory queries, keyed by order id. consumePurchase looks items up
     * here, and an id that is already present keeps its first Purchase object.
     */
    private Hashtable<String, Purchase> mPurchase = new Hashtable<>();

    // The helper object
    IabHelper mHelper;
    /**
     * Set only by onIabSetupFinished. buyIAP and verifyPreviousPurchase do nothing while it is
     * false, which includes the time while setup is still running.
     */
    boolean iapSetupSuccess = false;
    /**
     * Purchases whose consumeAsync call threw. After each successful consume, onConsumeFinished
     * retries the head of this list, one item at a time.
     */
    ArrayList<Purchase> needConsume = new ArrayList<>();

    /**
     * System UI visibility flags last computed by setupView and reapplied by the listeners in
     * setupView and setupDialog. The value stays 0 until setupView runs on a device with on-screen
     * keys.
     */
    private int flag;
    private boolean isFullScreen = true;
    /**
     * -1 means the default flags have not been captured yet. setupView stores the decor view's
     * original visibility here once, so leaving full screen can restore it.
     */
    private int flagNormal = -1;

    /**
     * Created with the activity, so it posts to the main thread. It is used for the delayed native
     * callbacks and the crop launch.
     */
    Handler mHandler = new Handler();
    Handler locationHandler = new Handler();
    /**
     * Shared by the 5-second timeout and the location listener in onPermission, so the empty
     * fallback is sent only when no fix has been reported yet.
     */
    boolean hasLocation = false;

    /**
     * Returns true when the device lacks a hardware back key or a hardware home key, which is
     * treated as having on-screen navigation. setupView and setupDialog do nothing otherwise.
     */
    boolean hasOnScreenKey() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return !hasBackKey || !hasHomeKey;
    }

    @SuppressLint("NewApi")
    private void setupView() {
        if (hasOnScreenKey()) {
            // Captured before the first setSystemUiVisibility call, so it holds the window's
            // default flags rather than the immersive ones.
            if (flagNormal == -1) {
                flagNormal = getWindow().getDecorView().getSystemUiVisibility();
            }
            // Immersive sticky mode hides the status and navigation bars; when not full screen,
            // the captured default flags are restored instead.
            flag = isFullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : flagNormal;
            final View localView = getWindow().getDecorView();
            localView.setSystemUiVisibility(flag);
            // The system shows the bars again on some interactions and reports the change here;
            // reapplying flag hides them again. The listener reads the field on each call, so a
            // later change to flag takes effect without registering the listener again.
            View.OnSystemUiVisibilityChangeListener local = new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    localView.setSystemUiVisibility(flag);
                }
            };
            localView.setOnSystemUiVisibilityChangeListener(local);
        }
    }

    /**
     * Applies the activity's current flag to a dialog window so it keeps the same bar state. Call
     * it after setupView has computed flag, or the dialog gets the initial value 0.
     */
    @SuppressLint("NewApi")
    public void setupDialog(Dialog dialog) {
        if (hasOnScreenKey()) {
            final View localView = dialog.getWindow().getDecorView();
            localView.setSystemUiVisibility(flag);
            View.OnSystemUiVisibilityChangeListener local = new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    localView.setSystemUiVisibility(flag);
                }
            };
            localView.setOnSystemUiVisibilityChangeListener(local);
        }
    }

    /**
     * Acts only when the requested orientation actually changes, so a call that keeps the
     * orientation but changes full is ignored. landscape selects sensor landscape, which allows
     * either landscape side; otherwise the orientation is fixed to portrait.
     */
    public void changeOrientation(boolean full, boolean landscape) {
        System.out.println("request orientation");
        int orientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (orientation != getRequestedOrientation()) {
            isFullScreen = full;
            if (full) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // setupView must run after isFullScreen is updated, because it reads that field to
            // choose between the immersive and the default flags.
            setupView();
            setRequestedOrientation(orientation);
        }
    }

    /**
     * Regaining window focus, for example after a dialog closes, reapplies the bar flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setupView();
        }
    }

    /**
     * The volume keys change the music stream and show the volume bar, and return true to consume
     * the event. Every other key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Order matters here: instance is set before loadConfig, which reads it. Billing setup is
     * asynchronous and reports its result through onIabSetupFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole life of this activity's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupView();
        instance = this;
        loadFacebook(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        loadConfig();
        // A failure in billing setup is only printed; iapSetupSuccess then stays false, so buyIAP
        // does nothing.
        try {
            mHelper = new IabHelper(this, PUBLIC_KEY);
            mHelper.startSetup(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Appota.initAppota(savedInstanceState);

        // Runs a task that pushWork queued before any instance existed, then clears it so a later
        // onCreate does not repeat it.
        if (runWhenCreate != null) {
            runWhenCreate.run();
            runWhenCreate = null;
        }

        Affiliate.checkAffiliate();

        String url = CoreActivity.this.getResources().getString(R.string.app_scheme);
        String pname = getPackageName();
        APP_URI = Uri.parse("android-app://" + pname + "/http/" + url);
        WEB_URL = Uri.parse("http://" + url);
        EMPTY_WEB_URL = Uri.parse("");

        send("StartScreen");

        // An intent extra named params is handed to the native side under kNotifyOfflineData after
        // 1000 ms. The delay makes it run on the main thread after onCreate has returned.
        final String paramOffline = getIntent().getStringExtra("params");
        if (paramOffline != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeHelper.putData(Native.kNotifyOfflineData, paramOffline);
                }
            }, 1000);
        }
        // Logs a Base64 SHA digest of each signing certificate of the named package, which is the
        // form Facebook uses as a key hash. A missing package is only printed.
        try {
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo info = getPackageManager().getPackageInfo(
                    "pro.core.bidaonline",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", hash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Receiving a notification and opening one each call processNoti with its additional data.
        // Notifications that arrive while the app is in focus are still shown as notifications,
        // and the device unsubscribes while notifications are disabled.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        JSONObject noti = result.notification.payload.additionalData;
                        processNoti(noti);
                    }
                })
                .setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
                    @Override
                    public void notificationReceived(OSNotification osNotification) {
                        JSONObject noti = osNotification.payload.additionalData;
                        processNoti(noti);
                    }
                })
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Deep-link payloads take the same path as push payloads.
     */
    @Override
    public void onDeepLinkData(JSONObject json) {
        processNoti(json);
    }

    /**
     * Null data is ignored. Otherwise the JSON text is forwarded to NativeHelper.onNotify after
     * 1000 ms through mHandler, so the call happens on the main thread.
     */
    public void processNoti(JSONObject noti) {
        if (noti != null) {
            final String customKey = noti.toString();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Notify", customKey);
                    NativeHelper.onNotify(customKey);
                }
            }, 1000);
        }
    }

    /**
     * Does nothing; onCreate calls it with StartScreen.
     */
    public void send(String screenName) {
    }

    @Override
    protected void onStart() {
        System.out.println("Start");
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.out.println("Stop");
        super.onStop();
    }

    /**
     * Runs the task at once on the caller's thread when an activity exists. Otherwise it is kept
     * in runWhenCreate, which holds only the latest task.
     */
    public static void pushWork(Runnable run) {
        if (instance != null) {
            run.run();
        } else {
            runWhenCreate = run;
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            iapSetupSuccess = true;
        } else {
            iapSetupSuccess = false;
        }
    }

    /**
     * data must be a JSON object with an itemId. The whole string goes to the billing helper as
     * the developer payload, and onQueryInventoryFinished later reads uid or username, moneyType
     * and extra back from it. Bad JSON and helper errors are only printed.
     */
    public void buyIAP(String data) {
        if (iapSetupSuccess) {
            try {
                final JSONObject json = new JSONObject(data);
                String productId = json.getString("itemId");
                Log.e("Inapp Purchase", data);
                mHelper.launchPurchaseFlow(this, productId, ID_PURCHASE,
                        CoreActivity.this, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are ignored. On success the purchase is not reported directly but through a full
     * inventory query, which also reports again any earlier purchases not yet consumed.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (result.isFailure()) {
        } else {
            verifyPreviousPurchase();
        }
    }

    /**
     * Results arrive asynchronously in onQueryInventoryFinished; the call does nothing until setup
     * has succeeded.
     */
    public void verifyPreviousPurchase() {
        if (iapSetupSuccess) {
            mHelper.queryInventoryAsync(this);
        }
    }

    /**
     * After a successful consume, the oldest queued purchase is retried; if that call throws
     * again, the item goes to the back of the queue. A failed consume only shows a toast and does
     * not touch the queue.
     */
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()) {
            Toast.makeText(getApplicationContext(), "Consume success",
                    Toast.LENGTH_SHORT).show();
            if (needConsume.size() > 0) {
                Purchase item = needConsume.remove(0);
                if (item != null) {
                    try {
                        mHelper.consumeAsync(item, this);
                    } catch (Exception e2) {
                        needConsume.add(item);
                    }
                }
            }

        } else {
            Toast.makeText(getApplicationContext(), "Consume failure",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each owned purchase is recorded in mPurchase and reported to the native side as a JSON
     * object with signature, data (the raw purchase JSON), orderid, packageName, sku and token.
     * The native side can then check it and later call consumePurchase.
     */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess() && mHelper != null) {
            List<Purchase> listPurchase = inv.getAllPurchases();
            for (Purchase info : listPurchase) {
                if (info != null) {
                    if (!mPurchase.containsKey(info.getOrderId())) {
                        mPurchase.put(info.getOrderId(), info);
                    }
                    try {
                        Log.e("Inapp Purchase 1", "begin valid");
                        Log.e("Inapp Purchase 1", info.getSignature());
                        Log.e("Inapp Purchase 1", info.getOriginalJson());
                        JSONObject o = new JSONObject();
                        o.put("signature", info.getSignature());
                        o.put("data", info.getOriginalJson());
                        try {
                            Log.e("Inapp Purchase 1", "before get payload");
                            // The payload fields are optional: a payload without them throws
                            // JSONException here, which skips only uid, moneytype and extra. For
                            // the payload {"uid":"42","moneyType":"2","extra":"x"}, the object
                            // gets uid "42", moneytype 2 as a number and extra "x".
                            JSONObject iapInfo = new JSONObject(info.getDeveloperPayload());
                            Log.e("Inapp Purchase 1", "after get payload");
                            // uid is used when present, and username is the fallback.
                            String uid = iapInfo.has("uid")
                                    ? iapInfo.getString("uid")
                                    : iapInfo.getString("username");
                            o.put("uid", uid);
                            o.put("moneytype", Integer.parseInt(iapInfo.getString("moneyType")));
                            o.put("extra", iapInfo.getString("extra"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        o.put("orderid", info.getOrderId());
                        o.put("packageName", info.getPackageName());
                        o.put("sku", info.getSku());
                        o.put("token", info.getToken());

                        Log.e("Inapp Purchase 1", "putData" + o.toString());
                        NativeHelper.putData(Native.kInAppANDROID, o.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * pId is an order id, the key used in mPurchase, so only purchases seen by an earlier
     * inventory query can be consumed, and unknown ids are ignored. If consumeAsync throws, the
     * item is queued for onConsumeFinished.
     */
    void consumePurchase(String pId) {
        Purchase item = mPurchase.get(pId);
        if (item != null) {
            try {
                mHelper.consumeAsync(item, this);
            } catch (Exception e2) {
                needConsume.add(item);
            }
        }
    }

    private Runnable afterSurfaceCreate;

    /**
     * Returns the Cocos2d-x GL view with a hook that runs afterSurfaceCreate the first time the
     * surface is created after that field is set, and then clears it.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this) {
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                super.surfaceCreated(surfaceHolder);
                if (afterSurfaceCreate != null) {
                    afterSurfaceCreate.run();
                    afterSurfaceCreate = null;
                }
            }

            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                super.surfaceDestroyed(surfaceHolder);
            }

        };
        return glSurfaceView;
    }

    /**
     * Only tracks the popup; showing it is left to the caller. The dismiss listener removes it
     * again, so the list holds only popups that have not been dismissed.
     */
    public void showPopup(final PopupWindow pop) {
        popups.add(pop);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hide(pop);
            }
        });
    }

    public void hide(PopupWindow pop) {
        popups.remove(pop);
    }

    /**
     * While any popup is tracked, every key event goes to the first popup's content view, the
     * activity itself receives none, and the method returns true. A back-key release that the view
     * does not handle dismisses that popup, which removes it through its dismiss listener.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean handled = true;
        if (popups.size() > 0) {
            PopupWindow temp = popups.get(0);
            if (!temp.getContentView().dispatchKeyEvent(event) && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                temp.dismiss();
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * runWhenResume runs once and is cleared; Facebook app events are activated on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (runWhenResume != null) {
            runWhenResume.run();
            runWhenResume = null;
        }
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void finish() {
        System.out.println("activity finish");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        System.out.println("activity destroy");
        super.onDestroy();

        // Errors while disposing the billing helper are ignored. Appota.off runs only when a
        // helper existed.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e2) {
            }
            mHelper = null;
            Appota.off();
        }
    }

    /**
     * Fills native data slots with device and app details. adata1 and adata2 are persisted through
     * Cocos2dxHelper. While adata2 is absent, the defaults "1" and "0" are replaced by dtid and
     * spid from /META-INF/app.properties when that resource exists, and both values are then saved
     * so later runs skip the file.
     */
    public void loadConfig() {
        String DTID = Cocos2dxHelper.getStringForKey("adata1", null);
        String SPID = Cocos2dxHelper.getStringForKey("adata2", null);
        if (SPID == null) {
            try {
                SPID = "0";
                DTID = "1";
                InputStream inputStream = CoreActivity.class.getResourceAsStream("/META-INF/app.properties");
                if (inputStream != null) {
                    Properties p = new Properties();
                    p.load(inputStream);
                    DTID = p.getProperty("dtid", DTID);
                    SPID = p.getProperty("spid", SPID);
                }
                Cocos2dxHelper.setStringForKey("adata1", DTID);
                Cocos2dxHelper.setStringForKey("adata2", SPID);
            } catch (Exception e) {
            }
        }

        // Falls back to 1.0 when package info cannot be read; this lookup goes through instance.
        String version = "1.0";
        try {
            PackageInfo pInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The operator string is the MCC followed by the MNC: "45204" gives mcc 452 and mnc 4, and
        // an empty string leaves both at 0.
        int mcc = 0, mnc = 0;
        TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
        }

        // Numeric keys are the slots read by the native side
        Native.setData(64, Integer.toString(mcc));
        Native.setData(65, Integer.toString(mnc));

        Native.setData(3, version);
        Native.setData(0, SigmaSupport.getData("bidaonline", getDeviceID()));
        // Any language code containing vi sends "0" and every other code sends "1"; for example
        // "vi" gives "0" and "en" gives "1".
        Native.setData(4, Locale.getDefault().getLanguage().toLowerCase().indexOf("vi") > -1 ? "0" : "1");

        // loadToken must run before TokenId is read for slot 1.
        GReceiver.loadToken();
        Native.setData(2, getPackageName());
        Native.setData(1, GReceiver.TokenId + "");
        Native.setData(20, getDeviceName());
        Native.setData(40, "0");
        Native.setData(47, SigmaUtils.getAgent(this));
    }

    /**
     * Upper-cases only the first character: "abc x" gives "Abc x", and null or empty input gives
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * A model that already starts with the manufacturer name (a case-sensitive check) is used
     * alone; otherwise the result is the manufacturer plus the model. Manufacturer "abc" with
     * model "abc 10" gives "Abc 10", and with model "Z2" gives "Abc Z2". Any exception leaves
     * "Android".
     */
    public static String getDeviceName() {
        String ret = "Android";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                ret = capitalize(model);
            } else {
                ret = capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Prefers a hash of ANDROID_ID, then a hash of the Wi-Fi MAC address, and falls back to the
     * hash of the device name. An error at any step is printed and the next source is tried; every
     * source goes through the same MD5Hash.hashString.
     */
    public static String getDeviceID() {
        String id = MD5Hash.hashString(getDeviceName());
        String m_szAndroidID = null;
        try {
            m_szAndroidID = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (m_szAndroidID != null) {
                id = MD5Hash.hashString(m_szAndroidID);
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WifiManager wm = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
            String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
            if (m_szWLANMAC != null) {
                id = MD5Hash.hashString(m_szWLANMAC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Runs on the UI thread and hides the keyboard only when an input method is accepting text.
     * Any error, such as having no focused view, is swallowed.
     */
    public static void forceCloseKeyboard() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) instance
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isAcceptingText()) {
                        inputMethodManager.hideSoftInputFromWindow(instance
                                .getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Throwable e) {
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase results go to the billing helper first. Everything it does not handle,
        // including every other request code, is offered to EasyImage and then checked for a crop
        // result.
        if (requestCode != ID_PURCHASE || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                }

                @Override
                public void onImagePicked(final File imageFile, EasyImage.ImageSource source, int type) {
                    // A picked image is cropped to a 200 by 200 square; the crop screen starts 100
                    // ms later through mHandler.
                    final Intent intent = new Intent(CoreActivity.this, CropImage.class)
                            .putExtra("image-path", imageFile.getPath())
                            .putExtra("scale", true)
                            .putExtra("aspectX", 1)
                            .putExtra("aspectY", 1)
                            .putExtra("outputX", 200)
                            .putExtra("outputY", 200);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                        }
                    }, 100);
                }
            });
            // The crop screen returns the cropped file path in image-path, and that path goes to
            // the native side under kTakePhoto.
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CROP_IMAGE) {
                String path = data.getStringExtra("image-path");
                // Check if nothing got picked.
                if (path != null) {
                    NativeHelper.putData(Native.kTakePhoto, path);
                }
            }
        }
    }

    /**
     * Results come back through onActivityResult and the EasyImage callback there.
     */
    public void selectPhoto() {
        EasyImage.openChooserWithGallery(this, "Choose Image", 0);
    }

    /**
     * PERMISSION_LOCATION is the action value that onPermission switches on.
     */
    public void requestLocation() {
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_LOCATION);
    }

    /**
     * Reports a location to the native side as a JSON array of latitude and longitude strings,
     * such as ["21.0","105.8"], or as ["",""] after 5 seconds without a fix.
     */
    @Override
    public void onPermission(@NonNull String permission, int action) {
        switch (action) {
            case PERMISSION_LOCATION:
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Pick a provider for the last known location
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);
                // enabledOnly is false, so this can return a provider that is currently switched
                // off.
                String provider = lm.getBestProvider(criteria, false);
                //Get the last known location
                Location location = lm.getLastKnownLocation(provider);

                // Report an empty location if none arrives within 5 seconds
                hasLocation = false;
                locationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasLocation) {
                            JSONArray json = new JSONArray();
                            json.put("");
                            json.put("");
                            NativeHelper.putData(Native.kLocationData, json.toString());
                            hasLocation = true;
                        }
                    }
                }, 5000);
                // On the first fix the listener stops its own updates and sets hasLocation, which
                // keeps the 5-second fallback from sending.
                LocationListener mylistener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        double longitude = location.getLongitude();
                        double latitude = location.getLatitude();
                        hasLocation = true;
                        lm.removeUpdates(this);
                        JSONArray json = new JSONArray();
                        json.put(String.valueOf(latitude));
                        json.put(String.valueOf(longitude));
                        NativeHelper.putData(Native.kLocationData, json.toString());
                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };

                // Network updates use a 10-second, 5-metre minimum; the settings branch uses 5
                // seconds and 10 metres on the best provider.
                if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, mylistener);
                } else if (location != null) {
                    //No network provider is enabled
                    mylistener.onLocationChanged(location);
                } else {
                    //Redirected the user to the Location Settings screen
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                    //Register the listener with the Location Manager to receive location updates
                    lm.requestLocationUpdates(provider, 5000, 10, mylistener);
                }
                break;
        }
    }

    /**
     * Queries contacts on a new thread and posts {"contacts":[...]} under kContactData. Only
     * contacts whose HAS_PHONE_NUMBER is above zero are added, each with its name and the first
     * phone number found. With no contacts the array is empty.
     */
    public void requestContactList() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
                String _ID = ContactsContract.Contacts._ID;
                String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
                String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

                Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
                String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

                Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

                ContentResolver contentResolver = getContentResolver();
                final Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, null);
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        JSONObject contact = new JSONObject();
                        String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                        String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                        try {
                            contact.put("name", name);
                        } catch (JSONException e) {
                        }

                        int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null,
                                    Phone_CONTACT_ID + " = ?",
                                    new String[]{contact_id}, null);
                            if (phoneCursor.moveToNext()) {
                                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                                try {
                                    contact.put("phone", phoneNumber);
                                } catch (JSONException e) {
                                }

                            }

                            phoneCursor.close();
                            array.put(contact);
                        }
                    }
                }
                cursor.close();
                try {
                    json.put("contacts", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeHelper.putData(Native.kContactData, json.toString());

            }
        });

        thread.start();
    }

    /**
     * Opens the store page for this package; if no app handles market links, nothing happens.
     */
    public void openRateAppstore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onShared(boolean success) {

    }

    /**
     * Each profile field is copied in its own try block, so a missing field is simply left out.
     * The profile is sent under kFacebookLoggedIn when getProfile returned a non-empty object;
     * otherwise kFacebookLoginError is sent.
     */
    @Override
    public void onLogin(boolean success) {
        if (success) {
            JSONObject obj = this.getProfile();
            JSONObject objProfile = new JSONObject();
            try {
                objProfile.put("fullname", obj.getString("name"));
            } catch (Exception e) {
            }
            try {
                objProfile.put("id", obj.getString("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                objProfile.put("atoken", AccessToken.getCurrentAccessToken().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                objProfile.put("email", obj.getString("email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                objProfile.put("gender", obj.getString("gender"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String profile = objProfile.toString();
            if (obj != null && obj.length() > 0) {
                NativeHelper.putData(Native.kFacebookLoggedIn, profile);
            } else {
                NativeHelper.putData(Native.kFacebookLoginError);
            }
        } else {
            NativeHelper.putData(Native.kFacebookLoginError);
        }
    }

    /**
     * Splits comma-separated ids into a JSON array: "1,2" gives ["1","2"], and an empty string
     * gives [""].
     */
    @Override
    public void onInvited(String ids) {
        JSONArray data = new JSONArray();
        String[] listId = ids.split(",");
        if (listId != null) {
            for (String id : listId) {
                data.put(id);
            }
        }
        NativeHelper.putData(Native.kFacebookInvite, data.toString());
    }

    /**
     * A null list is sent as "[]", so the native side always receives a JSON array.
     */
    @Override
    public void onFriendLoaded(JSONArray friends) {
        if (friends != null) {
            NativeHelper.putData(Native.kFacebookListFriend, friends.toString());
        } else {
            NativeHelper.putData(Native.kFacebookListFriend, "[]");
        }
    }

    /**
     * The Facebook app id and app name come from SigmaConfig under the keys facebook and
     * facebook-name.
     */
    @Override
    public String getAppId() {
        return SigmaConfig.getConfig("facebook");
    }

    @Override
    public String getAppName() {
        return SigmaConfig.getConfig("facebook-name");
    }

    /**
     * Returns a new array on each call.
     */
    @Override
    protected int[] listAdsId() {
        return new int[]{1, 4, 6, 7};
    }

}
