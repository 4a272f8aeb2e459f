/*
 * Stand-in for Google Play Billing's SkuDetails: one product of the store, read from an entry of
 * products.json (sku, priceAmountMicros, currency, price as shown to the user).
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("sku");
    }

    public long getPriceAmountMicros() {
        return json.optLong("priceAmountMicros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("currency");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
