/*
 * Wraps Facebook login, Graph requests, game invites, link sharing, event logging and AccountKit
 * phone login for an activity whose subclass supplies the app id, app name and the result
 * callbacks. Each public Facebook entry point records a pending Action with optional data, then
 * doLogin either starts a read-permission login or, when a token already exists, goes straight to
 * afterLogin, which runs that action and clears it. Login, share and invite results arrive through
 * the shared CallbackManager fed from onActivityResult, so loadFacebook must run first. AccountKit
 * login chains runtime permission prompts, launches the AccountKit screen and passes a JSON result
 * string to NativeHelper.putData under Native.kAccountKit.
 */
package core.local.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import core.global.util.NativeHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Facebook extends Google {

    /**
     * AccountKit options as a JSON string, set by loginAccountKit; onAccountkitLoggedIn later adds
     * the account fields to it to build the result.
     */
    String accountKitData;

    /**
     * Request code that lets onActivityResult tell the AccountKit screen's result apart from the
     * SDK's own results.
     */
    private static final int REQUEST_CODE_ACCOUNTKIT = 6667;
    /**
     * Pending action. doLogin does nothing while it is ACTION_NONE, and afterLogin resets it to
     * ACTION_NONE once it has been handled.
     */
    private Action mAction = Action.ACTION_NONE;

    /**
     * Created in loadFacebook. The login callback and the share and game-request dialogs are all
     * registered on it, and it only sees results that onActivityResult forwards.
     */
    private CallbackManager mCallBack;
    /**
     * Payload for the pending action: the recipient ids for an invite, or the URL for a plain
     * share.
     */
    private String mData = null;

    private String mShareLink;
    private String mShareName;
    private String mShareCaption;
    private String mShareImageLink;

    private ShareDialog mShareDialog;
    private GameRequestDialog mRequestDialog;

    /**
     * Static, so the cached /me result is shared by every instance. fetchProfile skips the network
     * while it is non-empty, and logout clears it.
     */
    private static JSONObject mProfile;
    /**
     * Last AccountKit result JSON. While it is non-empty, loginAccountKit resends it instead of
     * opening the login screen; logoutAccountKit empties it.
     */
    private String _accountKitResult;

    private enum Action {
        ACTION_NONE,
        ACTION_LOGIN,
        ACTION_INVITE,
        ACTION_INVITEABLE,

        ACTION_SHARE,
        ACTION_SHARE_FULL,
    }

    /**
     * Null until a profile fetch succeeds, and null again after logout.
     */
    public JSONObject getProfile() {
        return mProfile;
    }

    /**
     * Login facebook.
     */
    public void login() {
        doAction(Action.ACTION_LOGIN);
    }

    /**
     * Clearing the static profile forces the next login to fetch /me again.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
        mProfile = null;
    }

    public void getInvitable() {
        doAction(Action.ACTION_INVITEABLE);
    }

    /**
     * ids go unchanged into GameRequestContent.setTo when afterLogin runs the invite.
     */
    public void invite(String ids) {
        doAction(Action.ACTION_INVITE, ids);
    }

    public void shareLink(String link) {
        doAction(Action.ACTION_SHARE, link);
    }

    /**
     * Share full content to facebook.
     *
     * @param link link content to share
     */
    public void shareFullLink(String link, String name, String caption, String imageLink) {
        mData = link;
        mShareLink = new String(link);
        mShareName = name;
        mShareCaption = caption;
        mShareImageLink = imageLink;
        // For ACTION_SHARE_FULL, afterLogin builds the post from the four mShare fields, because
        // this call leaves mData null.
        doAction(Action.ACTION_SHARE_FULL);
    }

    public abstract String getAppId();

    public abstract String getAppName();

    /**
     * Each call replaces any pending action and data, so only the latest request is carried out
     * after login.
     */
    private void doAction(Action action, String data) {
        mAction = action;
        mData = data;
        doLogin();
    }

    private void doAction(Action action) {
        doAction(action, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Throws if loadFacebook has not run yet. Without this forwarding, LoginManager and the
        // dialogs never receive their results.
        mCallBack.onActivityResult(requestCode, resultCode, data);

        // On an AccountKit error an empty string is sent, a cancellation sends nothing, and a
        // success makes onAccountkitLoggedIn fetch the account and send the result.
        if (requestCode == REQUEST_CODE_ACCOUNTKIT) {
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            if (loginResult.getError() != null) {
                // result error: return 1 chuỗi rỗng nhé
                NativeHelper.putData(Native.kAccountKit, "");
            } else if (!loginResult.wasCancelled()) {
                onAccountkitLoggedIn();
            }
        }
    }

    public abstract void onLogin(boolean isSuccess);

    /**
     * @param ids comma-separated ids of invited users
     */
    public abstract void onInvited(final String ids);

    public abstract void onFriendLoaded(JSONArray data);

    public abstract void onShared(boolean isSuccess);

    /**
     * The app id and name are set before sdkInitialize. On login success the pending action
     * continues through afterLogin; on cancel or error onLogin(false) is reported and mAction
     * keeps its value until the next doAction replaces it.
     */
    protected void loadFacebook(Bundle savedInstanceState) {
        SigmaConfig.loadConfig(this);
        FacebookSdk.setApplicationId(getAppId());
        FacebookSdk.setApplicationName(getAppName());
        FacebookSdk.sdkInitialize(getApplicationContext());


        LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE);
        mCallBack = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallBack, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                afterLogin();
            }

            @Override
            public void onCancel() {
                onLogin(false);
            }

            @Override
            public void onError(FacebookException e) {
                onLogin(false);
            }
        });
    }

    private String readPermissions = "public_profile,email,user_friends";

    private void doLogin() {
        if (mAction == Action.ACTION_NONE) {
            return;
        }

        // With no token the login UI opens, and its success comes back through mCallBack to
        // afterLogin. An existing token skips the login.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(readPermissions));
        } else {
            afterLogin();
        }
    }

    /**
     * A cached, non-empty profile reports success at once. Otherwise /me is requested with the
     * listed fields and its JSON body becomes the cached profile.
     */
    private void fetchProfile() {
        if (mProfile != null && mProfile.length() > 0) {
            onLogin(true);
        } else {
            Bundle params = new Bundle();
            params.putString("fields", "id,name,email,gender");
            callRequest("me", params, new FacebookResponse() {
                @Override
                public void onSuccess(JSONObject data) {
                    mProfile = data;
                    onLogin(true);
                }

                @Override
                public void onError() {
                    onLogin(false);
                }
            });
        }
    }

    /**
     * A current access token must exist, since it is dereferenced here. Its string is also added
     * to params. The request runs asynchronously, and exceptions thrown by either handler are
     * caught and printed so they never leave the callback.
     */
    private void callRequest(String request, Bundle params, final FacebookResponse onResponse) {
        params.putString("access_token", AccessToken.getCurrentAccessToken().getToken());

        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                request, params, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            if (response.getError() != null) {
                                onResponse.onError();
                            } else {
                                onResponse.onSuccess(response.getJSONObject());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        graphRequest.executeAsync();
    }

    private interface FacebookResponse {
        void onSuccess(JSONObject data);

        void onError();
    }

    /**
     * Runs once a token exists: either straight from doLogin or from the login callback. The case
     * is chosen by mAction.
     */
    private void afterLogin() {
        System.out.println("After login");
        switch (mAction) {
            case ACTION_LOGIN:
                fetchProfile();
                break;

            case ACTION_INVITE:

                final GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Play with me!")
                        .setTo(mData)
                        .build();

                // The dialog is built and registered on the shared callback manager only once,
                // then reused. A success with a request id reports the recipients joined by
                // commas, e.g. ["1","2"] becomes "1,2"; cancel and error report nothing.
                if (mRequestDialog == null) {
                    mRequestDialog = new GameRequestDialog(this);
                    mRequestDialog.registerCallback(mCallBack, new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            String requestId = result.getRequestId();
                            if (requestId != null) {
                                onInvited(TextUtils.join(",", result.getRequestRecipients()));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException error) {
                        }
                    });
                }
                mRequestDialog.show(content);

                break;

            case ACTION_INVITEABLE:
                // Asks for up to 1000 entries in one page, with only id, name and picture.
                Bundle params = new Bundle();
                params.putInt("limit", 1000);
                params.putString("fields", "id,name,picture");
                callRequest("me/invitable_friends", params, new FacebookResponse() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            JSONArray result = data.getJSONArray("data");
                            JSONObject item;
                            // Each item's picture.data.url is moved to "avatar" and "picture" is
                            // dropped, e.g. {"id":"1","picture":{"data":{"url":"u"}}} becomes
                            // {"id":"1","avatar":"u"}. A missing key throws JSONException, which
                            // leads to onError and onFriendLoaded(null).
                            for (int i = 0; i < result.length(); i++) {
                                item = result.getJSONObject(i);
                                String url = item.getJSONObject("picture").getJSONObject("data").getString("url");
                                item.put("avatar", url);
                                item.remove("picture");
                            }
                            onFriendLoaded(result);
                        } catch (JSONException e) {
                            onError();
                        }
                    }

                    @Override
                    public void onError() {
                        onFriendLoaded(null);
                    }
                });
                break;
            case ACTION_SHARE:
                // ACTION_SHARE and ACTION_SHARE_FULL share one dialog, built by whichever runs
                // first, with identical callbacks: success reports onShared(true), and cancel or
                // error reports onShared(false).
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(this);
                    mShareDialog.registerCallback(mCallBack, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            onShared(true);
                        }

                        @Override
                        public void onCancel() {
                            onShared(false);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            onShared(false);
                        }
                    });
                }

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mData))
                        .build();

                mShareDialog.show(linkContent);
                break;
            case ACTION_SHARE_FULL:
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(this);
                    mShareDialog.registerCallback(mCallBack, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            onShared(true);
                        }

                        @Override
                        public void onCancel() {
                            onShared(false);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            onShared(false);
                        }
                    });
                }

                // Each of the four share fields goes to its own builder setter; the image URL is
                // parsed like the link.
                ShareLinkContent linkContent1 = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mShareLink))
                        .setContentTitle(mShareName)
                        .setImageUrl(Uri.parse(mShareImageLink))
                        .setContentDescription(mShareCaption)
                        .build();

                mShareDialog.show(linkContent1);
                break;
            default:
                System.out.println("Facebook no action");
                break;
        }
        // Clearing the action here keeps a later login success from repeating this share, invite
        // or fetch.
        mAction = Action.ACTION_NONE;
    }

    public void sendEvent(String event, float val) {
        // A new logger is made on each call, with this activity as context.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        System.out.println("Log Event");
        logger.logEvent(event, val);
    }

    public void logoutAccountKit() {
        AccountKit.logOut();
        // Emptying the cached result makes the next loginAccountKit check for a token or open the
        // login screen instead of resending.
        _accountKitResult = "";
    }

    /**
     * Open accountkit login a phone number
     *
     * @throws Exception
     */
    public void loginAccountKit(final String jsonPhone) throws Exception {
        // jsonPhone must not be null, since length() is called on it. An empty string is replaced
        // by default options that enable both permission prompts and set a default country code.
        accountKitData = jsonPhone;
        if (accountKitData.length() == 0) {
            JSONObject json = new JSONObject();
            json.put("recvEnable", "1");
            json.put("fillEnable", "1");
            json.put("countryCode", "+84");
            accountKitData = json.toString();
        }
        // Order: a cached result is resent; otherwise an existing AccountKit token lets
        // onAccountkitLoggedIn send a fresh result asynchronously; only without a token is the
        // login screen prepared.
        if (!TextUtils.isEmpty(_accountKitResult)) {
            NativeHelper.putData(Native.kAccountKit, _accountKitResult);
        } else if (!onAccountkitLoggedIn()) {
            final Intent intent = new Intent(this, AccountKitActivity.class);

            AccountKitConfiguration.AccountKitConfigurationBuilder _builderAccountKit =
                    new AccountKitConfiguration.AccountKitConfigurationBuilder(
                            LoginType.PHONE,
                            AccountKitActivity.ResponseType.TOKEN);

            // Malformed JSON throws JSONException to the caller; requestAccountKit turns that into
            // an empty result.
            final JSONObject obj = new JSONObject(accountKitData);

            // optInt gives 0 for a missing or non-numeric value and parses numeric strings, so "1"
            // or 1 turns a flag on and a missing key turns it off.
            boolean recvEnabled = obj.optInt("recvEnable") != 0;
            boolean fillEnable = obj.optInt("fillEnable") != 0;

            // LẤY MÃ NƯỚC
            String countryCode = obj.optString("countryCode");
            if (!TextUtils.isEmpty(countryCode)) {
                _builderAccountKit.setDefaultCountryCode(countryCode);
                // The initial phone number is only used when a country code is also present,
                // because PhoneNumber needs both.
                String phone = obj.optString("phoneNumber");
                if (!TextUtils.isEmpty(phone)) {
                    PhoneNumber phoneNumber = new PhoneNumber(countryCode, phone);
                    _builderAccountKit.setInitialPhoneNumber(phoneNumber);
                }
            }

            // LẤY VÀO CẤU HÌNH ĐỂ ĐIỀN QUYỀN PHONE
            _builderAccountKit.setReadPhoneStateEnabled(fillEnable);

            // LẤY CẤU HÌNH ĐỂ ĐIỀN QUYỀN SMS
            _builderAccountKit.setReceiveSMS(recvEnabled);

            // VỚI MỖI CẤU HÌNH KHÁC NHAU CHÚNG TA THÊM VÀO INTENT
            AccountKitConfiguration _configurationAccountKit = _builderAccountKit.build();
            intent.putExtra(
                    AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                    _configurationAccountKit);

            // Innermost step of the chain. It ignores the success flag, so the login screen opens
            // whether or not the permissions were granted.
            OnCompleteListener onComplete = new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    startActivityForResult(intent, REQUEST_CODE_ACCOUNTKIT);
                }
            };

            if (recvEnabled) {
                final OnCompleteListener receiveSMSCompleteListener = onComplete;
                onComplete = new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        requestPermissions(Manifest.permission.RECEIVE_SMS,
                                obj.optString("recvTitle", ""),
                                obj.optString("recvMsg", ""),
                                receiveSMSCompleteListener);
                    }
                };
            }
            // Each wrapper asks for one permission and then runs the listener it wraps.
            // READ_PHONE_STATE is wrapped last, so with both flags on it is asked first, then
            // RECEIVE_SMS, then the screen opens.
            if (fillEnable) {
                final OnCompleteListener readPhoneStateCompleteListener = onComplete;
                onComplete = new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        requestPermissions(Manifest.permission.READ_PHONE_STATE,
                                obj.optString("fillTitle", ""),
                                obj.optString("fillMsg", ""),
                                readPhoneStateCompleteListener);
                    }
                };
            }

            // Starts the chain from its outermost step.
            onComplete.onComplete(true);
        }
    }

    /**
     * Returns false with no AccountKit token. Otherwise it returns true at once, and the result is
     * sent later from the callback.
     */
    public boolean onAccountkitLoggedIn() {
        final com.facebook.accountkit.AccessToken accessToken = AccountKit.getCurrentAccessToken();

        if (accessToken == null) {
            return false;
        }

        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                String id = account.getId();
                PhoneNumber phoneNumber = account.getPhoneNumber();
                // The phone number's toString is stored as the result's phoneNumber field.
                String phoneNumberString = phoneNumber.toString();
                try {
                    // The account fields are merged into accountKitData, for example
                    // {"countryCode":"+84"} becomes
                    // {"countryCode":"+84","id":…,"phoneNumber":…,"accessToken":…}. When it is
                    // unset (a recreated activity), they go alone. If this throws, nothing is sent.
                    JSONObject obj = accountKitData == null ? new JSONObject() : new JSONObject(accountKitData);
                    obj.put("id", id);
                    obj.put("phoneNumber", phoneNumberString);
                    obj.put("accessToken", accessToken.getToken());
                    _accountKitResult = obj.toString();
                    NativeHelper.putData(Native.kAccountKit, _accountKitResult);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(final AccountKitError error) {
                // On error the previous result is resent, which can be null or empty if none was
                // ever built.
                NativeHelper.putData(Native.kAccountKit, _accountKitResult);
            }
        });
        return true;
    }

    /**
     * Each permission request takes the next code from here: 4000, then 4001, and so on.
     */
    private int _nextPermissionsRequestCode = 4000;

    /**
     * Maps a pending request code to the listener that waits for it. Entries are removed on the
     * result or when the rationale dialog is declined.
     */
    private final Map<Integer, OnCompleteListener> _permissionsListeners
            = new HashMap<Integer, OnCompleteListener>();

    private interface OnCompleteListener {
        void onComplete(boolean isSuccess);
    }

    private void requestPermissions(final String permission, String title, String message, final OnCompleteListener completeListener) {
        // Below API 23 permissions are granted at install time, so the listener gets true at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (completeListener != null) {
                completeListener.onComplete(true);
            }
        } else {
            checkRequestPermissions(permission, title, message, completeListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkRequestPermissions(final String permission, String title, String message, final OnCompleteListener completeListener) {
        // Already granted permissions report true at once. Otherwise the listener is stored under
        // a new code before asking, so onRequestPermissionsResult can find it.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (completeListener != null) {
                completeListener.onComplete(true);
            }
        } else {
            final int requestCode = _nextPermissionsRequestCode++;
            _permissionsListeners.put(requestCode, completeListener);

            // When the system advises a rationale, the given title and message are shown first.
            // Yes goes on to the system request; No drops the listener and reports false.
            if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                _permissionsListeners.remove(requestCode);
                                if (completeListener != null) {
                                    completeListener.onComplete(false);
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only codes this class issued are found. The listener gets true only when the first grant
        // result is granted, and false otherwise, including for an empty result. Any other code
        // goes to super.
        final OnCompleteListener completeListener = _permissionsListeners.remove(requestCode);

        if (completeListener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            completeListener.onComplete(true);
        } else if (completeListener != null) {
            completeListener.onComplete(false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both arguments are ignored; login starts with the default options. Any failure sends an
     * empty result instead of being thrown.
     */
    public void requestAccountKit(String registerInfo, String areaCode) {
        try {
            this.loginAccountKit("");
        } catch (Exception ex) {
            NativeHelper.putData(Native.kAccountKit, "");
        }
    }

}
