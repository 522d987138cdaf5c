/*
 * Stand-in for the push library's service (com.google.android.gcm, which can't be had here): a
 * message delivered to it, an Intent with extras as the push server would send, posts a
 * notification built through the app's RCGcmInappOperation.
 */
package com.google.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class RCPushService extends Service {
	public static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		RCGcmInappOperation operation = ServerUtilities.getRCGcmOperation();
		if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty() && operation != null) {
			NotificationInfo info = operation.getLocalActiveNotificationInfo(this);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(operation.getIconDrawableId())
					.setLargeIcon(info.getBitmap())
					.setContentTitle(info.getTitle())
					.setContentText(info.getText())
					.setContentIntent(info.getPendingIntent())
					.setAutoCancel(true)
					.build();
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(NOTIFICATION_ID, notification);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
