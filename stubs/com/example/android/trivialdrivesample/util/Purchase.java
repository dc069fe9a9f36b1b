/*
 * Stand-in for the in-app billing helper sample (trivialdrivesample util): one owned product.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

	private final String sku;
	private final String orderId;
	private final String token;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		// Built from the SKU here; the sample's Purchase parses store JSON.
		this.orderId = "stub-order-" + sku;
		this.token = "stub-token-" + sku;
		this.developerPayload = developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
