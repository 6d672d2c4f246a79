/*
 * Exercises the device-facing actions end to end through the game's door: location, contacts, SMS,
 * rating, orientation, keys and network state. Each test launches the app and starts an action as
 * the game would. It then checks either the data handed back under the same key, through game and
 * calls, or the intent the app started. Both location tests share askForLocation, which walks the
 * permission round trip by hand. The contacts test installs the Contacts provider so the app's
 * queries land on it.
 */
package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import core.global.util.NativeHelper;
import core.local.util.CoreActivity;
import core.local.util.Native;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceJobsTest extends AppTestBase {
    /**
     * Makes the network provider available, asks for location and checks that fine location is the
     * permission requested. It then grants the permission and delivers the result with the request
     * code the app uses, since Robolectric does not answer permission requests by itself.
     */
    private LocationManager askForLocation() {
        launch();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        action(Native.kLocationData, "", "", "");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.onRequestPermissionsResult(CoreActivity.PERMISSION_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        return lm;
    }

    @Test
    public void locationReachesTheGameAsLatitudeAndLongitude() {
        LocationManager lm = askForLocation();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(21.03);
        here.setLongitude(105.85);
        // One simulated fix is enough; the answer is a two-string JSON array, latitude then
        // longitude, with the numbers as text.
        shadowOf(lm).simulateLocation(here);
        idle();
        assertEquals("[\"21.03\",\"105.85\"]", game(Native.kLocationData));
        // Once the five-second window has passed, the listener must be gone and the key must have
        // been sent only once, so the timeout adds no second, empty answer.
        wait(5000);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals(1, calls(Native.kLocationData));
    }

    @Test
    public void noLocationWithinFiveSecondsSendsAnEmptyOne() {
        askForLocation();
        // At 4999 ms the timeout is one millisecond short, so nothing has been sent yet; the next
        // millisecond fires it with two empty strings.
        wait(4999);
        assertNull(game(Native.kLocationData));
        wait(1);
        assertEquals("[\"\",\"\"]", game(Native.kLocationData));
    }

    /**
     * Counts how many recorded hand-offs to the game used this key; each recorded call keeps its
     * key in its first element.
     */
    private static int calls(int key) {
        int n = 0;
        for (Object[] call : core.global.util.ShadowNativeHelper.calls) {
            // call[0] is unboxed and compared as an int, so equal keys match whatever their size.
            n += (Integer) call[0] == key ? 1 : 0;
        }
        return n;
    }

    /** The device's contacts: a contact with a phone and one without. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts list: An has a phone, while Binh has HAS_PHONE_NUMBER "0" and must be
            // left out of the answer.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"1", "An", "1"});
                contacts.addRow(new Object[]{"2", "Binh", "0"});
                return contacts;
            }
            // Any other URI is treated as the phone lookup, keyed by the contact id in the first
            // selection argument; only id "1" has a number.
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ("1".equals(args[0])) {
                phones.addRow(new Object[]{"0912345678"});
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsWithAPhoneReachTheGame() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        launch();
        action(Native.kContactData, "", "", "");
        // await polls because the list is gathered away from the main thread. Only An reaches the
        // game, as name and phone inside a "contacts" array.
        await(() -> game(Native.kContactData) != null);
        assertEquals("{\"contacts\":[{\"name\":\"An\",\"phone\":\"0912345678\"}]}", game(Native.kContactData));
    }

    private Intent nextStarted() {
        return shadowOf(app.getApplication()).getNextStartedActivity();
    }

    @Test
    public void smsComposerOpensForOneOrSeveralRecipients() {
        launch();
        action(Native.kSendSMS, "0912345678", "Join my table", "");
        // msg is the recipient and param1 the body: the app opens a SENDTO composer on
        // smsto:<number> with the body in "sms_body".
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0912345678", sms.getData().toString());
        assertEquals("Join my table", sms.getStringExtra("sms_body"));

        action(Native.kSendSMSMulti, "{\"recipient\":[\"111\",\"222\"]}", "Hi", "");
        // For several recipients msg is JSON with a "recipient" array, joined with ';' into the
        // address: ["111","222"] gives "111;222".
        assertEquals("111;222", nextStarted().getData().getSchemeSpecificPart());

        // A null number, a JSON object without "recipient" and text that is not JSON must each
        // start nothing. Both earlier intents were already taken off the queue, so the null below
        // shows that none of the three opened a screen.
        action(Native.kSendSMS, null, "Hi", "");
        action(Native.kSendSMSMulti, "{\"to\":[\"111\"]}", "Hi", "");
        action(Native.kSendSMSMulti, "not json", "Hi", "");
        assertNull(nextStarted());
    }

    @Test
    public void rateAppOpensTheMarketPage() {
        launch();
        action(Native.kRateApp, "", "", "");
        // The rate action opens the market page for the app's package id.
        assertEquals("market://details?id=com.bralara.poolpro", nextStarted().getData().toString());
    }

    @Test
    public void orientationAndFullscreenFollowTheGame() {
        launch();
        // Orientation goes through the int overload; (0, 0) asks for portrait and leaves the
        // fullscreen flag clear.
        NativeHelper.onAction(Native.kChangeOrientation, 0, 0);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
        assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // (1, 1) asks for sensor landscape and fullscreen, and setupDialog must carry the
        // fullscreen flag to a dialog's own window as well.
        NativeHelper.onAction(Native.kChangeOrientation, 1, 1);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog dialog = new Dialog(app);
        app.setupDialog(dialog);
        assertTrue((dialog.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void backClosesTheTopPopupAndVolumeKeysSetTheMusicVolume() {
        launch();
        PopupWindow popup = new PopupWindow(new View(app), 100, 100);
        popup.showAtLocation(app.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // showPopup registers the popup with the app; releasing the back key then closes the top
        // popup and is consumed instead of finishing the activity.
        app.showPopup(popup);
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertFalse(app.isFinishing());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // From 5 the up key gives 6 and the down key brings it back to 5, one step each on the
        // music stream. onKeyDown returns true for volume keys and false for an unrelated key such
        // as A.
        int volume = 5;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        launch();
        // Robolectric starts with a connected active network; setting it to null must make the
        // check report no network.
        assertTrue(NativeHelper.isNetworkAvailable());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NativeHelper.isNetworkAvailable());
    }
}
