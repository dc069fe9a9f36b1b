/*
 * Stand-in for the in-app billing helper sample (trivialdrivesample util): a product's store
 * details. The stand-in store lists no product, so an Inventory holds one of these only when a
 * test set a price.
 */
package com.example.android.trivialdrivesample.util;

public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
