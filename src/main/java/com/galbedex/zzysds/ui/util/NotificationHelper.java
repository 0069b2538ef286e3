package com.galbedex.zzysds.ui.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Posts the app's notifications (private letters and notices). */
public class NotificationHelper {

	private static final String CHANNEL_ID = "messages";

	/**
	 * Posts notification id: the ticker and the title and text, opening intent when tapped.
	 * number is shown as the count when above 0; requestCode keys the PendingIntent.
	 */
	public static void notify(Context context, int id, int icon, String ticker, int number,
			String title, String text, Intent intent, int flags, int requestCode) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
				NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent pending = PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon).setTicker(ticker).setContentTitle(title)
				.setContentText(text).setContentIntent(pending);
		if (number > 0) {
			builder.setNumber(number);
		}
		Notification notification = builder.build();
		notification.flags |= flags;
		manager.notify(id, notification);
	}
}
