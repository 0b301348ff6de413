/*
 * Turns each incoming push message into a notification that opens SplashActivity with the text as
 * the extra "msg". As an IntentService, onHandleIntent runs on a worker thread, one intent at a
 * time. It reads the "message" extra, builds and posts the notification, then calls
 * GcmBroadcastReceiver.completeWakefulIntent. Every post uses notifyID, so a new message replaces
 * the one on screen instead of stacking.
 */
package com.obnetra.meditation;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obnetra.nurseryrhyme.R;

public class GcmMessageHandler extends IntentService {


	/**
	 * Every post shares this ID, so the second notify in sendNotification, and any later message,
	 * overwrites the notification already showing.
	 */
	public static final int notifyID = 9001;
	String  mes;
	
	public GcmMessageHandler() {
		super("GcmMessageHandler");
		 
	}

	 
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		 	
				Bundle extras = intent.getExtras();
				
				Log.d("test", ""+extras);
				 mes = extras.getString("message");
				Log.d("kk", ""+mes);
				// Expects the extras to hold a "message" string. If it is missing,
				// sendNotification throws at toString() and nothing after it runs, including
				// completeWakefulIntent.
				sendNotification(extras);

			 GcmBroadcastReceiver.completeWakefulIntent(intent);

		 

	}
 
	private void sendNotification(Bundle msg) {

		String message = msg.getString("message").toString();

		Intent resultIntent = new Intent(this, SplashActivity.class );
		resultIntent.putExtra("msg",message);
		 // FLAG_ONE_SHOT lets a tap launch SplashActivity only once, and request code 0 is the
		 // same for every message.
		 PendingIntent resultPendingIntent = PendingIntent.getActivity(
				this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
												
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(	this).setContentTitle(" 50+ Nursery Rhymes Powered by Tunebox  ")
				.setContentText(""+message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(""+message))
				.setSmallIcon(R.drawable.ic_launcher);
		mNotifyBuilder.setContentIntent(resultPendingIntent);
	 

		// Lights and sound only, with no vibration. The bits are ORed, so building the same value
		// again below leaves it unchanged.
		int defaults = 0;
		defaults = defaults | NotificationCompat.DEFAULT_LIGHTS;
		defaults = defaults | NotificationCompat.DEFAULT_SOUND;

		mNotifyBuilder.setDefaults(defaults);
		// Set the content for Notification
		mNotifyBuilder.setContentText(""+message);
		// Set autocancel
		mNotifyBuilder.setAutoCancel(true);
		// Post a notification
		mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		resultIntent.putExtra("msg",msg);
		 PendingIntent resultPendingIntent1 = PendingIntent.getActivity(
				this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
												
		mNotifyBuilder = new NotificationCompat.Builder(	this).setContentTitle("50+  Nursery Rhymes Powered by Tunebox  ")
				.setContentText(""+message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(""+message))
				.setSmallIcon(R.drawable.ic_launcher);
		mNotifyBuilder.setContentIntent(resultPendingIntent);
	 

		defaults = defaults | NotificationCompat.DEFAULT_LIGHTS;
		defaults = defaults | NotificationCompat.DEFAULT_SOUND;

		mNotifyBuilder.setDefaults(defaults);
		// Set the content for Notification
		mNotifyBuilder.setContentText(""+message);
		// Set autocancel
		mNotifyBuilder.setAutoCancel(true);
		// It replaces the one just posted, so it doesn't sound and light again
		mNotifyBuilder.setOnlyAlertOnce(true);
		// Post a notification
		mNotificationManager.notify(notifyID, mNotifyBuilder.build());

	}

 

}
