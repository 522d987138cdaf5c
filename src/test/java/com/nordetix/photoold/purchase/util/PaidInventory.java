/*
 * Builds fake store answers for one sku: of gives an Inventory whose details, price and purchase
 * exist only for that sku, and purchase gives a Purchase that carries it.
 */
package com.nordetix.photoold.purchase.util;

/** Test code only: what a paying store would answer for one pack. */
public class PaidInventory {
	public static Inventory of(final String sku, final String price) {
		return new Inventory() {
			public SkuDetails getSkuDetails(String asked) {
				// Any other sku gets null details.
				return !sku.equals(asked) ? null : new SkuDetails() {
					public String getPrice() {
						return price;
					}
				};
			}

			public boolean hasDetails(String asked) {
				return sku.equals(asked);
			}

			public boolean hasPurchase(String asked) {
				return sku.equals(asked);
			}
		};
	}

	public static Purchase purchase(final String sku) {
		return new Purchase() {
			public String getSku() {
				return sku;
			}
		};
	}
}
