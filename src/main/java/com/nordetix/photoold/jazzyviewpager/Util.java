/*
 * Converts density-independent pixels to whole pixels using the display metrics of the given
 * Resources.
 */
package com.nordetix.photoold.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    public static int dpToPx(Resources r, int dp) {
        // The cast truncates: at density 2.625, 1 dp gives 2.625 and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
