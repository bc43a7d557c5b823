/*
 * Handles an incoming push-message intent on the IntentService worker thread, branching on the
 * message type reported by GoogleCloudMessaging. Send-error and deleted types post a notification
 * with the raw extras. A regular message is logged, posted as a notification and, when its text is
 * non-empty, stored as a dated alert in a JSON array in app preferences. onHandleIntent fills
 * strPCode before any sendNotification call, which reads it to add a "hash" extra. Every path that
 * completes ends by releasing the wake lock held for the intent by GcmBroadcastReceiver.
 */
package com.mivaro.scanhalal;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mivaro.scanhalal.activities.MainPageActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.utils.Util;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

	/**
	 * Every post uses this one ID, so a new notification replaces the previous one in the tray;
	 * the same value is passed to the activity as kGCMKeyNotificationID.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private static final String TAG = GcmIntentService.class.getSimpleName();
	/**
	 * Barcode taken from the current message's text; it is shared state between onHandleIntent and
	 * sendNotification.
	 */
	private String strPCode;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		Timber.v("Notification Data :"+extras.getString("message"));
		// Must run before any sendNotification call below so that the "hash" extra matches this
		// message.
		strPCode = Global.extractBarcodeFromNotification(extras.getString("message"));
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// Empty extras skip every branch but still reach the wake-lock release at the end.
		if (!extras.isEmpty()) { 
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Timber.d("Push Message" + extras.toString());

				// Only logs each key and value; a JSONException is caught and printed, and
				// handling continues to the notification.
				try {
					JSONObject json = new JSONObject(extras.toString());
					Iterator<String> itr = json.keys();
					while (itr.hasNext()) {
						String key = itr.next();
						Timber.d("Push values..."+key + " => " + json.getString(key));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Posted before the empty-text check, so a message without text still produces a
				// notification.
				sendNotification(extras.getString("message"));

				if (!TextUtils.isEmpty(extras.getString("message"))) {
					// Date and time are formatted separately so that only the hour's leading zero
					// is dropped, e.g. "09:05:03 PM" becomes "9:05:03 PM" and the stored date
					// reads "MM/dd/yyyy" then a newline then "9:05:03 PM".
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					Date now = new Date();
					String strDate = sdf.format(now);
					sdf = new SimpleDateFormat("hh:mm:ss aa");
					String strTime = sdf.format(now);
					if (strTime.substring(0, 1).equals("0"))
						strTime = strTime.substring(1);

					strDate = strDate + "\n" + strTime;

					try {
						JSONObject jsonObjAlert;

						jsonObjAlert = new JSONObject();
						jsonObjAlert.put("date", strDate);
						jsonObjAlert.put("content", extras.getString("message"));
						// 0 marks the stored alert as unread.
						jsonObjAlert.put("read", 0);

						//notification store for future use
						JSONArray jsonArrayNotifications;
						String strNotifications = Util.getAppPreferences(this, Constants.kNOTIFICATIONSDATA);

						// A null or empty stored string starts a new array; otherwise the alert is
						// appended to the end, so the array runs oldest first. A stored string
						// that is not a valid JSON array throws, and the new alert is not saved.
						if (strNotifications != null && strNotifications.length() != 0)
							jsonArrayNotifications = new JSONArray(strNotifications);
						else
							jsonArrayNotifications = new JSONArray();

						jsonArrayNotifications.put(jsonObjAlert);

						Util.setAppPreferences(this, Constants.kNOTIFICATIONSDATA, jsonArrayNotifications.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent i = new Intent(this, MainPageActivity.class);
		// SINGLE_TOP with CLEAR_TOP removes activities above an existing MainPageActivity and,
		// when it is on top, hands it this intent instead of creating a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		i.putExtra("data", msg);
		i.putExtra("kGCMKeyNotificationID", NOTIFICATION_ID);
		if(!TextUtils.isEmpty(strPCode))
			i.putExtra("hash", strPCode);

		// Static flag shared with SHApplication, cleared each time a notification is posted.
		SHApplication.m_bMainActivityForground = false;
		
		// Request code 0 with FLAG_CANCEL_CURRENT replaces the earlier PendingIntent, so a tap
		// delivers this message's data and hash extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = 
				new NotificationCompat.Builder(
						this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Scan Halal")
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(msg))
				.setContentText(msg)
				.setDefaults(
						Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
