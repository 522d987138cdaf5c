/*
 * Checks Google Play Services availability. One method only reports it, while the other also
 * reacts when it is missing, showing the library's resolution dialog for recoverable errors and
 * finishing the activity otherwise.
 */
package com.nordetix.photoold.purchase.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class CheckPlayServiceUtil {
    public static boolean isSupportPlayService(Context context) {
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context
                .getApplicationContext());
        if (statusCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only on SUCCESS; each false result has already shown a dialog or finished the
     * activity, so callers can simply return.
     */
    public static boolean checkPlayServices(Activity activity) {
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity
                .getApplicationContext());
        if (statusCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
                GooglePlayServicesUtil.getErrorDialog(statusCode, activity, 101).show();
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }
}
