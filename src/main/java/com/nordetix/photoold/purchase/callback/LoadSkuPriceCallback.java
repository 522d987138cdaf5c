/*
 * Receives the price string of the first queried product.
 */
package com.nordetix.photoold.purchase.callback;

public interface LoadSkuPriceCallback {
    public void onLoadSkuPriceCompleted(String skuPrice);
}
