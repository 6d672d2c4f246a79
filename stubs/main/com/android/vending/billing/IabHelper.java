/*
 * Stand-in for the Google Play in-app billing helper (a billing service, not rebuilt). The store is
 * there, so setup succeeds, but it answers unpaid: a purchase flow fails unless a test's own call
 * to setPaid(true) stands for the buyer paying. A paid purchase is owned until it is consumed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static boolean paid;
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private final Context context;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    /** Only a test calls this: true stands for the buyer paying from now on. */
    public static void setPaid(boolean buyerPays) {
        paid = buyerPays;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(false), null);
            return;
        }
        String orderId = "GPA." + System.nanoTime();
        Purchase purchase = new Purchase(orderId, context.getPackageName(), sku, extraData, "token-" + orderId);
        owned.add(purchase);
        listener.onIabPurchaseFinished(new IabResult(true), purchase);
    }

    /** The stand-in opens no store screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true), new Inventory(owned));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean consumed = owned.remove(purchase);
        listener.onConsumeFinished(purchase, new IabResult(consumed));
    }

    public void dispose() {
    }
}
