package com.nordetix.photoold.utils;

import android.util.Log;

import com.nordetix.photoold.Constant;

/**
 * Logs under Constant.LOG_DEFAULE_TAG while Constant.LOG_IS_DEBUG is set.
 */
public class LogUtil {

	public static void e(String msg) {
		if (Constant.LOG_IS_DEBUG) {
			Log.e(Constant.LOG_DEFAULE_TAG, msg + "");
		}
	}
}
