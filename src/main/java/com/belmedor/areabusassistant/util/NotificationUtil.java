/*
 * Posts and clears status-bar notifications through the system NotificationManager.
 * addNotificaction builds a notification with the app icon, the current time, the given title and
 * text, a vibration pattern and a sound URI. cancel removes all notifications this app has posted.
 */
package com.belmedor.areabusassistant.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.belmedor.areabusassistant.changyuan.R;

import java.util.Random;

public class NotificationUtil {

	/**
	 * 添加一个通知
	 * 
	 * @param context
	 * @param titile
	 * @param content
	 */
	@SuppressLint("NewApi")
	public static void addNotificaction(Context context, String titile,
			String content) {
		Notification.Builder mBuilder = new Notification.Builder(context);
		// 给通知栏添加图标
		mBuilder.setSmallIcon(R.drawable.notification_icon);
		// 设置下拉时间
		mBuilder.setWhen(System.currentTimeMillis());
		// 设置通知栏标题
		mBuilder.setContentTitle(titile);
		// 设置下拉显示内容
		mBuilder.setContentText(content);
		// 设置提示性文字，可以发送不同的通知消息
		mBuilder.setTicker("");
		// 设置为true，不可以点击消除
		mBuilder.setOngoing(false);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = mBuilder.build();
		// Android reads this array as alternating off and on times in milliseconds: wait 0,
		// vibrate 100, pause 200, vibrate 300.
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "");

		// A random id means each call normally adds a new entry rather than replacing an earlier
		// one. Because the id is not kept, only cancel can remove these notifications.
		mNotificationManager.notify(new Random().nextInt(), notification);

	}

	public static void cancel(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

}
