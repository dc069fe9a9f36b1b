/*
 * Stand-in for the in-app billing helper sample (trivialdrivesample util). There is no billing
 * service here: setup succeeds, a query finds no purchase and no store details (no price), and a
 * purchase flow ends as cancelled by the user, recording nothing. Every answer comes later, posted
 * on the main thread. Only a test's own call to the test hooks below can record an owned product
 * or change the answer of the next purchase flow; no app code calls them.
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
		synchronized (IabHelper.class) {
			for (String sku : ownedSkus) {
				inventory.addPurchase(sku, new Purchase(sku, ""));
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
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

	/** For tests only: forgets recorded purchases and the next purchase response. */
	public static synchronized void testReset() {
		ownedSkus.clear();
		nextPurchaseResponse = null;
	}
}
