/*
 * Stand-in for the in-app billing helper sample (trivialdrivesample util). There is no billing
 * service here: setup succeeds, a query finds no purchase and no store details (no price), and a
 * purchase flow ends as cancelled by the user, recording nothing. Every answer comes later, posted
 * on the main thread. Only a test's own call to the test hooks below can record an owned product,
 * set a price or change the answer of the next query or purchase flow; no app code calls them.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

	// Google Play billing response codes.
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	// Test-only state, changed only through the test hooks.
	private static final Set<String> ownedSkus = new HashSet<String>();
	private static Integer nextPurchaseResponse = null;
	private static Integer nextQueryResponse = null;
	private static String price = null;
	private static String lastPurchaseSku = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed = false;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		final int response;
		synchronized (IabHelper.class) {
			for (String sku : ownedSkus) {
				inventory.addPurchase(sku, new Purchase(sku, ""));
			}
			if (price != null && moreSkus != null) {
				for (String sku : moreSkus) {
					inventory.addSkuDetails(sku, new SkuDetails(price));
				}
			}
			response = nextQueryResponse != null ? nextQueryResponse : BILLING_RESPONSE_RESULT_OK;
			nextQueryResponse = null;
		}
		post(new Runnable() {
			public void run() {
				if (response == BILLING_RESPONSE_RESULT_OK) {
					listener.onQueryInventoryFinished(
							new IabResult(response, "Inventory refresh successful."), inventory);
				} else {
					listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory."), null);
				}
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * Answers BILLING_RESPONSE_RESULT_USER_CANCELED with no purchase, unless a test set another
	 * response with testSetNextPurchaseResponse; a response of OK answers a purchase of sku carrying
	 * extraData as its developer payload. Records nothing either way.
	 */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		final int response;
		synchronized (IabHelper.class) {
			response = nextPurchaseResponse != null ? nextPurchaseResponse : BILLING_RESPONSE_RESULT_USER_CANCELED;
			nextPurchaseResponse = null;
			lastPurchaseSku = sku;
		}
		post(new Runnable() {
			public void run() {
				if (response == BILLING_RESPONSE_RESULT_OK) {
					listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful."),
							new Purchase(sku, extraData));
				} else if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
					listener.onIabPurchaseFinished(new IabResult(response, "User canceled."), null);
				} else {
					listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
				}
			}
		});
	}

	/** Answers success; owned products recorded by a test stay owned. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
			}
		});
	}

	/** Drops this helper's answers that have not been delivered yet. */
	public void dispose() {
		disposed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void post(Runnable answer) {
		if (!disposed) {
			handler.post(answer);
		}
	}

	/** For tests only: from now on every inventory query holds a purchase of sku. */
	public static synchronized void testRecordOwnedSku(String sku) {
		ownedSkus.add(sku);
	}

	/** For tests only: the next purchase flow (only that one) answers with this response code. */
	public static synchronized void testSetNextPurchaseResponse(int response) {
		nextPurchaseResponse = response;
	}

	/** For tests only: the next inventory query (only that one) fails with this response code. */
	public static synchronized void testSetNextQueryResponse(int response) {
		nextQueryResponse = response;
	}

	/** For tests only: from now on the store lists the queried products at this price. */
	public static synchronized void testSetPrice(String storePrice) {
		price = storePrice;
	}

	/** For tests only: the SKU of the last purchase flow started since the last call, or null. */
	public static synchronized String testLastPurchaseSku() {
		String sku = lastPurchaseSku;
		lastPurchaseSku = null;
		return sku;
	}

	/** For tests only: forgets recorded purchases, the next answers, the price and the last SKU. */
	public static synchronized void testReset() {
		ownedSkus.clear();
		nextPurchaseResponse = null;
		nextQueryResponse = null;
		price = null;
		lastPurchaseSku = null;
	}
}
