// Stand-in for Google Play Billing (not served by Maven Central): a billing service, not rebuilt.
// It answers unpaid: no products, no purchases, a purchase flow that ends in an error code.
package com.android.billingclient.api;

public final class BillingResult {
    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }

    private int responseCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }
}
