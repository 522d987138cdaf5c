/*
 * Stand-in for the push library's registration (com.google.android.gcm, which can't be had here;
 * there is no push server to register with): keeps the app's context and its RCGcmInappOperation
 * for RCPushService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public class ServerUtilities {
	private static final String TAG = "ServerUtilities";

	private static Context sContext;
	private static RCGcmInappOperation sOperation;

	public static void register(Context context) {
		sContext = context.getApplicationContext();
		Log.i(TAG, "register: " + sContext.getPackageName() + " (no push server here)");
	}

	public static void setRCGcmOperation(RCGcmInappOperation operation) {
		sOperation = operation;
	}

	static RCGcmInappOperation getRCGcmOperation() {
		return sOperation;
	}
}
