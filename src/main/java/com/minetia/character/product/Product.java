package com.minetia.character.product;

/**
 * The in-app product of this edition. getPriceAndroid is the SKU that PurchaseUtils lists and buys.
 */
public class Product {
	private String priceAndroid = "com.wcc_character_free.fullcharacters";

	public String getPriceAndroid() {
		return priceAndroid;
	}
}
