/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api, the SkuDetails
 * API); Play Billing is not on Maven Central. It is a store that answers unpaid: the connection
 * succeeds, products come from products.json beside this class, a billing flow ends with
 * USER_CANCELED and no purchase, queryPurchases lists the purchases it holds (none, unless a test
 * puts some there) and consumeAsync takes only a held purchase. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    /** Told when the connection is lost; the store keeps it from startConnection. */
    private BillingClientStateListener stateListener;
    /** Purchases the store holds for this user, not yet consumed. */
    private final List<Purchase> purchases = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        stateListener = listener;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.type + " " + params.skus);
        List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray products = new JSONArray(scanner.next());
            for (int i = 0; i < products.length(); i++) {
                SkuDetails details = new SkuDetails(products.getJSONObject(i));
                if (params.skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("products.json of the billing stand-in", e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow " + params.skuDetails.getSku() + " " + params.obfuscatedAccountId + " " + params.obfuscatedProfileId);
        mainHandler.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null));
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.i(TAG, "queryPurchases " + skuType);
        synchronized (purchases) {
            return new Purchase.PurchasesResult(new ArrayList<>(purchases));
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        boolean owned = false;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned = purchases.remove(purchase);
                    break;
                }
            }
        }
        BillingResult result = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
