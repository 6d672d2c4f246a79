/*
 * Checks how outside events reach the game: an install-referrer broadcast, a push message and the
 * tap on its notification, a push registration token, and deep links and OneSignal payloads. Each
 * test launches the activity and sends broadcasts to the app's own package. It then reads what the
 * game got through stored keys, numbered data slots or recorded native calls.
 */
package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import core.global.util.GReceiver;
import core.global.util.ShadowNativeHelper;
import core.local.util.Native;

import com.onesignal.OneSignal;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;

public class PushAndLinkTest extends AppTestBase {
    /**
     * setPackage keeps the broadcast to this app's receivers, and idle() comes after it so the
     * receiver's work has run before any assertion.
     */
    private void broadcast(Intent intent) throws InterruptedException {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle();
    }

    @Test
    public void installReferrerKeepsAValidAffiliateAndClearsABadOne() throws Exception {
        launch();
        // Decoded, the extra reads utm_source=ads&content=1234biaXY. The assertions require
        // content to be split at bia, with 1234 in adata1, XY in adata2 and the decoded text kept
        // as referrer.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dads%26content%3D1234biaXY"));
        assertEquals("1234", Cocos2dxHelper.getStringForKey("adata1", null));
        assertEquals("XY", Cocos2dxHelper.getStringForKey("adata2", null));
        assertEquals("utm_source=ads&content=1234biaXY", Cocos2dxHelper.getStringForKey("referrer", null));

        // This referrer counts as bad: the stored referrer must be emptied, while the affiliate
        // from the first broadcast stays.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "content%3D12biaXY"));
        assertEquals("", Cocos2dxHelper.getStringForKey("referrer", null));
        assertEquals("1234", Cocos2dxHelper.getStringForKey("adata1", null));
    }

    @Test
    public void pushMessageNotifiesAndTheTapHandsItsParamsToTheGame() throws Exception {
        launch();
        broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Your table is ready").putExtra("param", "{\"room\":3}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your table is ready", shadowOf(n).getContentText());

        n.contentIntent.send();
        Intent tapped = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals(Online.class.getName(), tapped.getComponent().getClassName());
        controller.pause().stop().destroy();
        launch(tapped);
        // Right after launch the push params have not been handed over yet; a second later they
        // must have been, unchanged.
        assertEquals(null, game(Native.kNotifyOfflineData));
        wait(1000);
        assertEquals("{\"room\":3}", game(Native.kNotifyOfflineData));
    }

    @Test
    public void pushTokenGoesToSlotOneAndIsKeptForTheNextStart() throws Exception {
        launch();
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "tok-42"));
        // await polls until slot 1 is filled, rather than assuming the receiver stored the token
        // at once.
        await(() -> !Native.getData(1).isEmpty());
        assertEquals("tok-42", Native.getData(1));
        controller.pause().stop().destroy();

        // Clearing both the static token and slot 1 means the next launch can only get tok-42 from
        // what the first run persisted.
        GReceiver.TokenId = null;
        Native.setData(1, "");
        launch();
        assertEquals("tok-42", Native.getData(1));
    }

    @Test
    public void oneSignalNotificationAndDeepLinkReachTheGameAsJson() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://poolpro.bralara.com/?room=7&from=fb"));
        launch(link);
        assertEquals(Online.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        wait(1000);
        JSONObject data = new JSONObject(game(ShadowNativeHelper.NOTIFY));
        assertEquals("7", data.getString("room"));
        assertEquals("fb", data.getString("from"));

        // A link sent to the already running activity is handled too, and only the query's own
        // keys are sent, so room alone gives {"room":"8"}.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://poolpro.bralara.com/?room=8")));
        wait(1000);
        assertEquals("{\"room\":\"8\"}", game(ShadowNativeHelper.NOTIFY));

        // Dropping the calls made so far makes the count below cover only the OneSignal push.
        forgetGameCalls();
        OneSignal.push(new JSONObject("{\"gift\":\"coins\"}"), true);
        wait(1000);
        assertEquals(2, ShadowNativeHelper.calls.size());
        assertEquals("{\"gift\":\"coins\"}", game(ShadowNativeHelper.NOTIFY));
    }
}
