/*
 * Stand-in for the in-app billing helper sample (trivialdrivesample util): what a query found,
 * the owned products and the products' store details, by SKU.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	Inventory() {
	}

	void addPurchase(String sku, Purchase purchase) {
		purchases.put(sku, purchase);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addSkuDetails(String sku, SkuDetails details) {
		skuDetails.put(sku, details);
	}

	/** The stand-in store lists no product (no price) unless a test set a price. */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
