/*
 * Stand-in for Google Play in-app billing (IabHelper and its classes, which can't be had here): an
 * item the store sells and its price as display text. The stand-in store sells none.
 */
package com.nordetix.photoold.purchase.util;

public abstract class SkuDetails {

	public abstract String getPrice();
}
