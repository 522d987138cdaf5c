/*
 * Stand-in for Google Play in-app billing (IabHelper and its classes, which can't be had here): one
 * owned item. The stand-in store never makes one; only tests do.
 */
package com.nordetix.photoold.purchase.util;

public class Purchase {
	private String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
