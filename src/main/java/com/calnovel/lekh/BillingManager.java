/*
 * Connects to Google Play Billing, loads one subscription product, lets the user buy its monthly
 * or yearly base plan, and forwards every purchase token to the app backend. initialize builds the
 * client and starts the connection. A successful setup immediately queries product details, so
 * state moves Init → Connecting → Connected → QueryProduct → QueryProductDone, or to Error on a
 * failed step or a disconnect. Launching a purchase and querying owned purchases only proceed once
 * state is QueryProductDone on a live connection. New purchases (onPurchasesUpdated) and queried
 * ones (processQueriedPurchases) both go through acknowledgePurchase and then
 * sendPurchaseTokenToBackend, with the UI driven by "lekhEvent" plugin events and alerts.
 */
package com.calnovel.lekh;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.gentypes.VoidFuncBackendCallResult;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

	/**
	 * Success path is Init → Connecting → Connected → QueryProduct → QueryProductDone; Error
	 * replaces it after a failed setup, a failed product query or a disconnect. Only
	 * QueryProductDone lets purchases be launched or queried.
	 */
	enum BillingState {
		Init, Connecting, Connected, QueryProduct, QueryProductDone, Error
	}

	private static final String LOG_TAG = "Billing";

	private BillingClient billingClient;
	/**
	 * True only between a successful setup and the next disconnect or failed setup; the query and
	 * purchase methods check it together with state.
	 */
	private boolean connected;
	/**
	 * Set by queryOnceIfReady and never cleared in this class, so that method queries purchases at
	 * most once per instance.
	 */
	private boolean queriedSubscriptions;
	private BillingState state;
	/**
	 * Stored by every product query response, failed ones included, so it is only read while state
	 * is QueryProductDone.
	 */
	List<ProductDetails> productDetails;
	private Activity activity;

	/**
	 * Only completed purchases that are not yet acknowledged are sent; pending or already
	 * acknowledged ones fall through, so calling this twice for one purchase sends a single
	 * acknowledgement.
	 */
	private void acknowledgePurchase(Purchase purchase) {
		// state 1: purchased
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams =
					AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
			billingClient.acknowledgePurchase(acknowledgePurchaseParams, (result) -> onAcknowledged(result));
		}
	}

	/**
	 * Called from initialize and again from launchPurchaseFlow when not ready; state stays
	 * Connecting until the listener fires, which keeps launchPurchaseFlow from starting a second
	 * connection meanwhile.
	 */
	private void startConnection() {
		state = BillingState.Connecting;
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult BillingResult) {
				// 0 is the OK response code; any other code marks Error, and the next
				// launchPurchaseFlow call reconnects.
				if (BillingResult.getResponseCode() == 0) {
					connected = true;
					state = BillingState.Connected;
					queryProductDetails(); // connect done, query products
				} else {
					connected = false;
					state = BillingState.Error;
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				connected = false;
				state = BillingState.Error;
			}
		});
	}

	/**
	 * Asks for the single subscription product; onProductDetailsResponse then sets
	 * QueryProductDone or Error, which gates purchases and queryOnceIfReady.
	 */
	private void queryProductDetails() {
		state = BillingState.QueryProduct;
		List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
		productList.add(
				QueryProductDetailsParams.Product.newBuilder()
						.setProductId("lekh_individual")
						.setProductType("subs")
						.build());
		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();
		billingClient.queryProductDetailsAsync(
				params,
				(BillingResult, productDetailsList) -> {
					onProductDetailsResponse(BillingResult, productDetailsList);
		});
	}

	private void sendSubscriptionFetchEvent() {
		com.getcapacitor.JSObject payload = new com.getcapacitor.JSObject();
		payload.put("name", "subscription_fetch");
		AppState.getInstance().raisePluginEvent("lekhEvent", payload);
		return;
	}

	/**
	 * Returns without doing anything before the product query has finished on a live connection;
	 * the call is not queued or retried.
	 */
	public void querySubscriptions()
	{
		if (connected == false || state != BillingState.QueryProductDone)
			return;
		billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder()
						.setProductType("subs")
						.build(),
				(BILLING_RESULT, purchases) -> processQueriedPurchases(BILLING_RESULT, purchases));
	}

	/**
	 * Must run before any other method, since it creates the client; setListener(this) routes
	 * purchase results to onPurchasesUpdated.
	 */
	public void initialize(Activity activity)
	{
		this.activity = activity;
		state = BillingState.Init;
		billingClient = BillingClient.newBuilder(activity)
				.setListener(this)
				.enablePendingPurchases()
				.build();
		startConnection();
	}
	/**
	 * Example: the first call after QueryProductDone sets the flag and queries; every later call
	 * stops at the guard, even if that first query failed.
	 */
	public void queryOnceIfReady()
	{
		if (connected && state == BillingState.QueryProductDone && !queriedSubscriptions)
		{
			queriedSubscriptions = true;
			querySubscriptions();
		}
	}

	/**
	 * period picks the base plan: "month" (any case) selects "monthly", "year" selects "yearly";
	 * any other value finds no offer and shows the product-not-found alert. When not ready, the
	 * alert is shown at once rather than after the reconnection finishes.
	 */
	public void launchPurchaseFlow(String period) {
		if (productDetails == null || state != BillingState.QueryProductDone || !connected) {
			// not ready: reconnect unless a connection or product query is already in progress
			if (state != BillingState.QueryProduct && state != BillingState.Connecting) {
				startConnection();
			}
			showPurchaseFlowError();
			return;
		}

		String wantedId = "lekh_individual";
		ProductDetails lekhProduct = null;
		for (ProductDetails p : productDetails) {
			String id = p.getProductId();
			if (id != null && id.equalsIgnoreCase(wantedId)) {
				lekhProduct = p;
				break;
			}
		}
		if (lekhProduct == null) {
			showPurchaseFlowError();
			return;
		}
		String offerToken = null;
		// Later matching offers overwrite earlier ones, so if several offers share a base plan the
		// last one listed wins.
		for (ProductDetails.SubscriptionOfferDetails e : lekhProduct.getSubscriptionOfferDetails())
		{
			if (e.getBasePlanId().equalsIgnoreCase("monthly") && period.equalsIgnoreCase("month"))
				offerToken = e.getOfferToken();
			if (e.getBasePlanId().equalsIgnoreCase("yearly") && period.equalsIgnoreCase("year"))
				offerToken = e.getOfferToken();
		}
		if (offerToken == null) {
			showProductNotFoundError();
			return;
		}
		// The blocker shown here is hidden from onPurchasesUpdated, after the backend call for
		// each purchase or at once on a non-OK result.
		com.getcapacitor.JSObject payload = new com.getcapacitor.JSObject();
		payload.put("name", "show_blocker");
		payload.put("message", "Wait..");
		payload.put("id", "purchase");
		AppState.getInstance().raisePluginEvent("lekhEvent", payload);
		BillingFlowParams.ProductDetailsParams productDetailsParamsBuilder =
				BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(lekhProduct)
						.setOfferToken(offerToken)
						.build();
		List<BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
		productParamsList.add(productDetailsParamsBuilder);
		// Attaches the signed-in user's id to the billing flow as its account id.
		String obfuscatedAccountId = AppState.getInstance().getUserInfo().userId;
		BillingFlowParams billingFlowParams =
				BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(productParamsList)
						.setIsOfferPersonalized(true)
						.setObfuscatedAccountId(obfuscatedAccountId)
						.build();
		BillingResult billingResult =
				billingClient.launchBillingFlow(this.activity, billingFlowParams);
		if (billingResult.getResponseCode() != 0)
		{
			showPurchaseFlowError();
		}
	}

	private static void onAcknowledged(BillingResult billingResult)
	{
	}

	private static void noOp() {
	}

	/**
	 * Handles purchases already owned: each is acknowledged if needed and its token sent to the
	 * backend with nothing to run afterwards; a non-OK query result is dropped.
	 */
	private void processQueriedPurchases(BillingResult BILLING_RESULT, List purchases)
	{
		if (BILLING_RESULT.getResponseCode() == 0)
		{
			int count = purchases.size();
			for (int i = 0; i < count; i++) {
				Purchase p = (Purchase) purchases.get(i);
				acknowledgePurchase(p);
				sendPurchaseTokenToBackend(p, () -> noOp());
			}
		}
	}
	/**
	 * The list is stored before state changes; an error code gives Error, which blocks purchases
	 * until launchPurchaseFlow reconnects.
	 */
	private void onProductDetailsResponse(BillingResult BillingResult, List productDetailsList) {
		productDetails = productDetailsList;
		state = BillingResult.getResponseCode() == 0 ? BillingState.QueryProductDone : BillingState.Error;
	}

	private static void hidePurchaseBlocker()
	{
		com.getcapacitor.JSObject payload = new com.getcapacitor.JSObject();
		payload.put("name", "hide_blocker");
		payload.put("id", "purchase");
		AppState.getInstance().raisePluginEvent("lekhEvent", payload);
		return;
	}
	private void showProductNotFoundError()
	{
		AppState.getInstance().showAlert(activity, "Error", "Unable to find product to purchase. Please contact support to resolve this issue.");
	}

	private void showPurchaseFlowError()
	{
		AppState.getInstance().showAlert(activity, "Error", "Unable to start purchase flow. Please make sure you have active internet connection and try again. Contact Lekh support if this comes again and again.");
	}

	/**
	 * Only purchases whose package name equals "com.calnovel.lekh" (any case) reach the backend.
	 * Others run onDone at once. Only the first id is sent, and "" when the list is empty.
	 * Whatever the backend result, subscription_fetch is raised before onDone.
	 */
	private void sendPurchaseTokenToBackend(Purchase purchase, Runnable onDone)
	{
		String packageName = purchase.getPackageName();
		String text = "";
		String subId = "";
		if (packageName.equalsIgnoreCase("com.calnovel.lekh")) {
			text = purchase.getPurchaseToken();
			List<String> ids = purchase.getProducts();
			if (ids.size() > 0) {
				subId = ids.get(0);
			}
		} else
		{
			// purchase of another app: nothing to send
			onDone.run();
			return;
		}
		AppState.getInstance().getCore().backendFlow().sendPlayPurchaseToken(subId, text, new VoidFuncBackendCallResult() {
			@Override
			public void run(BackendFlow.BackendCallResult result) {
				sendSubscriptionFetchEvent();
				onDone.run();
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		// Example: two purchases in one update run hideBlocker twice, once per backend reply; a
		// cancelled or failed purchase hides the blocker at once.
		final Runnable hideBlocker = () -> hidePurchaseBlocker();
		if (billingResult.getResponseCode() == 0) {
			for (Purchase purchase : list) {
				Log.i(LOG_TAG, purchase.getOriginalJson());
				acknowledgePurchase(purchase);
				sendPurchaseTokenToBackend(purchase, hideBlocker);
			}
		} else {
			Log.e(LOG_TAG, "Unable to purchase");
			hideBlocker.run();
		}
	}
}
