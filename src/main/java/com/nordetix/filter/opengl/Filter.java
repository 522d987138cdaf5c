package com.nordetix.filter.opengl;

import android.content.Context;

import java.io.Serializable;

/**
 * Base of the library's filters.
 */
public abstract class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is the unfiltered picture; there is no other index.
	 */
	public static Filter getFilterByIndex(Context context, int index) {
		if (index != 0) {
			throw new IllegalArgumentException("no filter at index " + index);
		}
		return new OpenGLFreedomFilter(0, false, null);
	}
}
