package com.nordetix.photoold.purchase.util;

/** Test code only: what a paying store would answer for one pack. */
public class PaidInventory {
	public static Inventory of(String sku, String price) {
		Inventory inventory = new Inventory();
		inventory.addSkuDetails(new SkuDetails(sku, price));
		inventory.addPurchase(new Purchase(sku));
		return inventory;
	}
}
