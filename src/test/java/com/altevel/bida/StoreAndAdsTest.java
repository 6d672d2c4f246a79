/*
 * Drives in-app purchases and rewarded video through the game's action entry points. setPaid and
 * setFill tell the billing and ad stubs whether the buyer pays, whether each network has an ad and
 * whether a shown ad is watched. Before each test the static ad objects are cleared, every network
 * is left empty and the buyer unpaid, and then the activity is launched.
 */
package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.IabHelper;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import core.global.util.NativeHelper;
import core.local.util.FacebookAds;
import core.local.util.Native;
import core.local.util.VideoAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class StoreAndAdsTest extends AppTestBase {
    /**
     * itemId must come back as sku, and the string moneyType as the number moneytype.
     */
    private static final String BUY = "{\"itemId\":\"gold_1\",\"uid\":\"u1\",\"moneyType\":\"2\",\"extra\":\"x\"}";

    @Before
    public void newProcess() throws Exception {
        // VideoAds and FacebookAds keep static objects, so they are cleared here; otherwise a
        // previous test's ads would carry over.
        field(VideoAds.class, "_instance").set(null, null);
        field(FacebookAds.class, "rewardVideo").set(null, null);
        for (int network : new int[]{1, 4, 6, 7}) {
            fill(network, false, false);
        }
        IabHelper.setPaid(false);
        launch();
    }

    @Test
    public void purchaseIsUnpaidUnlessPaidThenVerifiedUntilConsumed() throws Exception {
        action(Native.kInAppANDROID, BUY, "", "");
        // An unpaid purchase sends the game no answer at all.
        assertNull(game(Native.kInAppANDROID));

        IabHelper.setPaid(true);
        action(Native.kInAppANDROID, BUY, "", "");
        JSONObject bought = new JSONObject(game(Native.kInAppANDROID));
        assertEquals("u1", bought.getString("uid"));
        assertEquals(2, bought.getInt("moneytype"));
        assertEquals("x", bought.getString("extra"));
        assertEquals("gold_1", bought.getString("sku"));
        assertEquals("com.bralara.poolpro", bought.getString("packageName"));
        // orderid must equal the orderId inside data, which is the purchase's JSON as the store
        // gave it.
        assertEquals(bought.getString("orderid"), new JSONObject(bought.getString("data")).getString("orderId"));
        assertTrue(bought.has("signature") && bought.has("token"));

        forgetGameCalls();
        // Verify re-sends each purchase still owned. After a consume by orderid, the same verify
        // must send nothing; the calls are cleared first so only that second verify is checked.
        action(Native.kInAppVerify, "", "", "");
        assertEquals(bought.toString(), game(Native.kInAppANDROID));
        action(Native.kInAppConsume, bought.getString("orderid"), "", "");
        forgetGameCalls();
        action(Native.kInAppVerify, "", "", "");
        assertNull(game(Native.kInAppANDROID));
    }

    @Test
    public void payloadWithAUsernameGivesTheUid() throws Exception {
        IabHelper.setPaid(true);
        action(Native.kInAppANDROID, "{\"itemId\":\"gold_2\",\"username\":\"lan\",\"moneyType\":\"1\",\"extra\":\"\"}", "", "");
        assertEquals("lan", new JSONObject(game(Native.kInAppANDROID)).getString("uid"));
        // Consuming removes the purchase from the stub's static owned list, which would otherwise
        // reach later tests' verify.
        action(Native.kInAppConsume, new JSONObject(game(Native.kInAppANDROID)).getString("orderid"), "", "");
    }

    /**
     * Maps network numbers to stubs: 1 to Unity Ads, 4 to Vungle, 6 to Facebook rewarded video,
     * and any other number (7 in these tests) to Google Mobile Ads.
     */
    private static void fill(int network, boolean hasAd, boolean watched) {
        switch (network) {
            case 1: UnityAds.setFill(hasAd, watched); break;
            case 4: VunglePub.setFill(hasAd, watched); break;
            case 6: RewardedVideoAd.setFill(hasAd, watched); break;
            default: MobileAds.setFill(hasAd, watched);
        }
    }

    private static void init(int network) {
        // Sends a gameId per network, such as game-6 for network 6, with the network number as the
        // second argument.
        action(Native.kVideoAdsInit, "{\"gameId\":\"game-" + network + "\"}", String.valueOf(network), "");
    }

    @Test
    public void noReadyNetworkAnswersEcOneAndAskingBeforeInitIsNo() {
        assertFalse(NativeHelper.hasAds(6));
        assertFalse(NativeHelper.hasAds(7));
        for (int network : new int[]{1, 4, 6, 7}) {
            init(network);
        }
        // With no network filled, watching over the list 1,4,6,7 answers only {"ec":1}.
        action(Native.kWatchVideoAds, "{\"gift\":1}", "1,4,6,7", "3");
        assertEquals("{\"ec\":1}", game(Native.kWatchVideoAds));
    }

    @Test
    public void firstReadyNetworkOfTheListShows() throws Exception {
        fill(6, true, true);
        fill(7, true, true);
        for (int network : new int[]{1, 4, 6, 7}) {
            init(network);
        }
        assertTrue(NativeHelper.hasAds(7));
        assertFalse(NativeHelper.hasAds(1));
        // Network 1 has no ad and 7 comes before 6 in the list 1,7,6, so 7 shows although 6 is
        // ready too. The answer carries the request's gift, 7 as type, 3 (the third argument) as
        // id, done true and ec 0.
        action(Native.kWatchVideoAds, "{\"gift\":1}", "1,7,6", "3");
        JSONObject end = new JSONObject(game(Native.kWatchVideoAds));
        assertEquals(1, end.getInt("gift"));
        assertEquals(7, end.getInt("type"));
        assertEquals(3, end.getInt("id"));
        assertTrue(end.getBoolean("done"));
        assertEquals(0, end.getInt("ec"));
    }

    @Test
    public void eachNetworkReportsAWatchedAdAsDoneAndASkippedOneAsNot() throws Exception {
        for (int network : new int[]{1, 4, 6, 7}) {
            for (boolean watched : new boolean[]{true, false}) {
                fill(network, true, watched);
                init(network);
                // Drops the previous round's answer, so a missing Vungle answer reads as null
                // here.
                forgetGameCalls();
                action(Native.kWatchVideoAds, "{}", String.valueOf(network), "5");
                String end = game(Native.kWatchVideoAds);
                if (network == 4 && !watched) {
                    assertNull("a Vungle view that was not successful ends with no answer", end);
                    continue;
                }
                assertEquals(network + " " + watched, network, new JSONObject(end).getInt("type"));
                assertEquals(network + " " + watched, watched, new JSONObject(end).getBoolean("done"));
            }
        }
    }
}
