/*
 * Stand-in for Google Play in-app billing (IabHelper and its classes, which can't be had here):
 * what a query found, the items' details and the user's purchases. The stand-in store answers an
 * empty one: nothing for sale, nothing owned.
 */
package com.nordetix.photoold.purchase.util;

public class Inventory {

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public boolean hasDetails(String sku) {
		return false;
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
