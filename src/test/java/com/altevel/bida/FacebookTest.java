/*
 * Checks the Facebook login, friend list, invite, share, app event and Account Kit flows as the
 * game drives them. Before each test the app is launched with Facebook and Account Kit both signed
 * out and the Graph "me" answer preset, so login results depend only on what the test feeds back.
 * Screens are answered with answer(), which also returns the intent the app opened.
 * forgetGameCalls() is called between steps so that game(key) shows only the newest hand-off, not
 * one left from an earlier step.
 */
package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.appevents.AppEventsLogger;

import core.local.util.Native;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookTest extends AppTestBase {
    @Before
    public void signedOut() throws Exception {
        launch();
        // Signing out through the app as well as through Account Kit clears any token or cached
        // profile a previous test may have left.
        app.logout();
        AccountKit.logOut();
        GraphRequest.setGraphData("me", new JSONObject("{\"id\":\"10\",\"name\":\"Lan\",\"email\":\"lan@x.vn\",\"gender\":\"female\"}"));
    }

    /**
     * The result a Facebook login screen returns on success, carrying the token string.
     */
    private static Intent token(String token) {
        return new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, token);
    }

    @Test
    public void loginAnswersWithTheProfileThenFromTheCacheAndLogoutClearsIt() throws Exception {
        action(Native.kFacebookLoggedIn, "", "", "");
        // The app must open FacebookActivity for the login. The profile it then sends maps the
        // Graph "name" to "fullname" and adds the token as "atoken".
        assertEquals(FacebookActivity.class.getName(), answer(Activity.RESULT_OK, token("tk1")).getComponent().getClassName());
        JSONObject profile = new JSONObject(game(Native.kFacebookLoggedIn));
        assertEquals("Lan", profile.getString("fullname"));
        assertEquals("10", profile.getString("id"));
        assertEquals("tk1", profile.getString("atoken"));
        assertEquals("lan@x.vn", profile.getString("email"));
        assertEquals("female", profile.getString("gender"));

        // With the Graph answer gone, a second login can succeed only from the cached profile, and
        // no screen has to be answered for it.
        GraphRequest.setGraphData("me", null);
        forgetGameCalls();
        action(Native.kFacebookLoggedIn, "", "", "");
        assertEquals("Lan", new JSONObject(game(Native.kFacebookLoggedIn)).getString("fullname"));

        // Logout drops the token and the cache, so the next login needs the Graph again; with the
        // Graph answer still null the login fails and the game gets "" under kFacebookLoginError.
        action(Native.kFacebookLogout, "", "", "");
        assertNull(AccessToken.getCurrentAccessToken());
        action(Native.kFacebookLoggedIn, "", "", "");
        answer(Activity.RESULT_OK, token("tk2"));
        assertEquals("", game(Native.kFacebookLoginError));
    }

    @Test
    public void cancelledOrFailedLoginIsALoginError() {
        action(Native.kFacebookLoggedIn, "", "", "");
        // A cancelled screen and an OK result carrying an error end the same way: an empty login
        // error and no token stored.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("", game(Native.kFacebookLoginError));
        forgetGameCalls();
        action(Native.kFacebookLoggedIn, "", "", "");
        answer(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "network"));
        assertEquals("", game(Native.kFacebookLoginError));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void invitableFriendsGetTheirAvatarsAndABadAnswerIsAnEmptyList() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tk"));
        // A friend whose picture has data.url gets that URL copied to "avatar", and the nested
        // "picture" is removed.
        GraphRequest.setGraphData("me/invitable_friends", new JSONObject(
                "{\"data\":[{\"id\":\"7\",\"name\":\"Minh\",\"picture\":{\"data\":{\"url\":\"http://p/7.jpg\"}}}]}"));
        action(Native.kFacebookListFriend, "", "", "");
        idle();
        JSONObject friend = new JSONArray(game(Native.kFacebookListFriend)).getJSONObject(0);
        assertEquals("http://p/7.jpg", friend.getString("avatar"));
        assertFalse(friend.has("picture"));

        // An entry with neither name nor picture turns the whole list into "[]", and so does a
        // missing Graph answer; in both cases the game still gets an array.
        GraphRequest.setGraphData("me/invitable_friends", new JSONObject("{\"data\":[{\"id\":\"8\"}]}"));
        action(Native.kFacebookListFriend, "", "", "");
        idle();
        assertEquals("[]", game(Native.kFacebookListFriend));
        GraphRequest.setGraphData("me/invitable_friends", null);
        forgetGameCalls();
        action(Native.kFacebookListFriend, "", "", "");
        idle();
        assertEquals("[]", game(Native.kFacebookListFriend));
    }

    @Test
    public void inviteAnswersWithTheRecipientsAndSharesShowTheirContent() {
        AccessToken.setCurrentAccessToken(new AccessToken("tk"));
        // msg carries the ids to invite. The app passes them unchanged as the dialog's "to" extra,
        // and the returned list becomes a JSON array for the game.
        action(Native.kFacebookInvite, "11,22", "", "");
        Intent dialog = answer(Activity.RESULT_OK, new Intent().putExtra("request", "r1")
                .putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("11", "22"))));
        assertEquals("11,22", dialog.getStringExtra("to"));
        assertEquals("[\"11\",\"22\"]", game(Native.kFacebookInvite));

        action(Native.kFacebookShareLink, "http://poolpro.bralara.com/t/1", "", "");
        assertEquals("http://poolpro.bralara.com/t/1", answer(Activity.RESULT_OK, null).getStringExtra("link"));
        // In the full share, name, caption and image become the dialog's title, description and
        // image extras. The cancelled answer still returns the opened intent, which is where these
        // extras are checked.
        action(Native.kFacebookShareFull, "{\"link\":\"http://a/b\",\"name\":\"Win\",\"caption\":\"9 ball\",\"image\":\"http://a/i.png\"}", "", "");
        Intent full = answer(Activity.RESULT_CANCELED, null);
        assertEquals("http://a/b", full.getStringExtra("link"));
        assertEquals("Win", full.getStringExtra("title"));
        assertEquals("9 ball", full.getStringExtra("description"));
        assertEquals("http://a/i.png", full.getStringExtra("image"));
    }

    @Test
    public void appEventIsLoggedWithItsValue() {
        action(Native.kFacebookEvent, "win_match", "2.5", "");
        // param1 "2.5" is parsed as the event's value and logged as name=value.
        assertEquals("win_match=2.5", AppEventsLogger.logged.get(AppEventsLogger.logged.size() - 1));
    }

    /**
     * Checks that this is the permission the app just asked for, then grants it and delivers the
     * answer under the request code the app used.
     */
    private void grant(String permission) {
        assertEquals(permission, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app.getApplication()).grantPermissions(permission);
        app.onRequestPermissionsResult(shadowOf(app).getLastRequestedPermission().requestCode,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void accountKitAsksPermissionsInTurnThenAnswersAndCaches() throws Exception {
        // The rationale flag for RECEIVE_SMS makes the app show its explanation dialog after
        // READ_PHONE_STATE is granted; pressing the dialog's positive button leads to the second
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS, true);
        action(Native.kAccountKit, "", "", "");
        grant(Manifest.permission.READ_PHONE_STATE);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        grant(Manifest.permission.RECEIVE_SMS);

        // Account Kit is signed in before its screen answers, so the result reads this account and
        // token; a result with both flags false counts as a success.
        AccountKit.logIn(new Account("ak9", new PhoneNumber("+84", "912345678")), new com.facebook.accountkit.AccessToken("akt"));
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(false, false)));
        AccountKitConfiguration config = (AccountKitConfiguration) screen.getSerializableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        // With both permissions granted, the configuration enables phone-state reading and SMS
        // receipt and uses +84 as the default country code.
        assertEquals("+84", config.defaultCountryCode);
        assertTrue(config.readPhoneStateEnabled && config.receiveSMS);
        JSONObject answer = new JSONObject(game(Native.kAccountKit));
        assertEquals("ak9", answer.getString("id"));
        // The number is sent as country code plus national number: "+84" and "912345678" give
        // "+84912345678".
        assertEquals("+84912345678", answer.getString("phoneNumber"));
        assertEquals("akt", answer.getString("accessToken"));
        assertEquals("+84", answer.getString("countryCode"));

        forgetGameCalls();
        AccountKit.logOut();
        // Signed out of Account Kit but not of the app, the request is answered at once from the
        // cached answer, with no screen to answer.
        action(Native.kAccountKit, "", "", "");
        assertEquals(answer.toString(), game(Native.kAccountKit));

        action(Native.kAccountKitLogout, "", "", "");
        action(Native.kAccountKit, "", "", "");
        // After the app's Account Kit logout the cache is gone, and a result whose first flag is
        // true leads to an empty answer.
        answer(Activity.RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(true, false)));
        assertEquals("", game(Native.kAccountKit));
    }
}
