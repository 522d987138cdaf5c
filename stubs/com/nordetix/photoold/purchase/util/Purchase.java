/*
 * Stand-in for Google Play in-app billing (IabHelper and its classes, which can't be had here): one
 * owned item. The stand-in store never makes one; only tests do.
 */
package com.nordetix.photoold.purchase.util;

public abstract class Purchase {

	public abstract String getSku();
}
