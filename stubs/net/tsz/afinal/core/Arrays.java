/*
 * Replacement for afinal's core.Arrays (the afinal library is not served): the list view of an
 * array that its callers use.
 */
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {

	/**
	 * A fixed-size list backed by the array.
	 */
	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
