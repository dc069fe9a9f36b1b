/*
 * Stand-in for the in-app billing helper sample (trivialdrivesample util): what a query found,
 * the owned products and the products' store details, by SKU.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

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

	/** The stand-in store lists no product, so there are never store details (no price). */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
