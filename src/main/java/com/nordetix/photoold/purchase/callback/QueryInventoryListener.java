/*
 * Adds two handlers to the inventory-query callback, one for the initial price load and one for
 * restore results.
 */
package com.nordetix.photoold.purchase.callback;

import com.nordetix.photoold.purchase.util.IabHelper;
import com.nordetix.photoold.purchase.util.Inventory;

public interface QueryInventoryListener extends  IabHelper.QueryInventoryFinishedListener{
	public void initQueryOptions(Inventory inventory);
	public void restoreInventory(Inventory inventory);
}
