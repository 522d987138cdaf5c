/*
 * Persists one integer in a private preferences file and reads it back, with 0 when nothing has
 * been saved.
 */
package com.nordetix.photoold.purchase.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String NOAD_NAME = "nocrop_addata";
    private static final String CONSUME_DATA = "consum_data";

    public static void saveNoAdData(Context context, int data) {
        SharedPreferences sp = context.getSharedPreferences(NOAD_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(CONSUME_DATA, data);
        // commit writes synchronously, so the value is stored when this returns.
        edit.commit();
    }

    public static int loadData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NOAD_NAME, Context.MODE_PRIVATE);
        return sp.getInt(CONSUME_DATA, 0);
    }
}
