/* Stand-in for the Play billing helper's purchase record. */
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String developerPayload;
    private final String token;

    Purchase(String orderId, String packageName, String sku, String developerPayload, String token) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    /** The store signs nothing here. */
    public String getSignature() {
        return "";
    }

    /**
     * Built from the five fields alone, whereas the Play billing helper's Purchase returns the
     * JSON text Play sent, which also holds purchaseTime and purchaseState.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("developerPayload", developerPayload)
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
