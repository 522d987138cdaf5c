/*
 * Receives purchase outcomes from NoAdController: loaded or restored inventory with its product
 * ids, a completed purchase's product id, error messages, and an already-owned item.
 */
package com.nordetix.photoold.purchase.callback;

import com.nordetix.photoold.purchase.util.Inventory;

import java.util.List;

public interface PayPalCallBack {
	public void onLoadSkuPrice(Inventory inventory,List<String> skuData);
	public void onSuccess(String skuID);
	public void onHandlerError(String errorInfo);
	public void onRestoreSuccess(Inventory inventory,List<String> skuData);
	public void onRestorePurchase();
	
}
