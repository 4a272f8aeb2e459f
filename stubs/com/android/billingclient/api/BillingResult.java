/*
 * Stand-in for Google Play Billing's BillingResult: a response code (Google's values, see
 * BillingClient.BillingResponseCode) and a debug message.
 */
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int code) {
            result.responseCode = code;
            return this;
        }

        public Builder setDebugMessage(String message) {
            result.debugMessage = message;
            return this;
        }

        /**
         * Returns the builder's one shared instance every time, unlike Play Billing, which builds
         * a new result.
         */
        public BillingResult build() {
            return result;
        }
    }
}
