/*
 * Supplies the app-specific pieces of the GCM package's RCGcmInappOperation interface. These are
 * the launcher icon, and intents, pending intents and notification info that open SplashActivity
 * as a launcher entry in a new task. The new-material callbacks return null.
 */
package com.nordetix.photoold.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.SplashActivity;

public class PhotoOldGcmInterface implements RCGcmInappOperation
{

	@Override
	public int getIconDrawableId()
	{
		return R.drawable.ic_launcher;
	}

	@Override
	public Intent getJumpIntentActivity(Context context)
	{
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, SplashActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The Context passed in need not be an Activity, and starting an activity from a
		// non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return notificationIntent;
	}

	@Override
	public Intent getJumpIntentNewMatrial(Context context)
	{
		return null;
	}

	@Override
	public NotificationInfo getLocalActiveNotificationInfo(Context context)
	{
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, SplashActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and flags 0, together with an intent equal to the one in getIntentActive,
		// mean both methods get the same PendingIntent from the system rather than two separate
		// ones.
		PendingIntent pushIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		// The launcher icon is decoded fresh on every call and passed to NotificationInfo with the
		// app name and notice text.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		NotificationInfo notificationInfo = new NotificationInfo(pushIntent,
				context.getString(R.string.app_name),
				context.getString(R.string.notice_des), bitmap);
		return notificationInfo;

	}

	@Override
	public PendingIntent getIntentActive(Context context)
	{
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, SplashActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pushIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		return pushIntent;
	}

	@Override
	public PendingIntent getIntentNewMaterial(Context context)
	{
		return null;
	}
}
