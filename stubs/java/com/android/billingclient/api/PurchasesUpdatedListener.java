// Stand-in for Google Play Billing (not served by Maven Central): a billing service, not rebuilt.
// It answers unpaid: no products, no purchases, a purchase flow that ends in an error code.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
