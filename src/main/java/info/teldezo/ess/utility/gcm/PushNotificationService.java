/*
 * Receives GCM push messages and opens NotificationReceiverActivity with the text taken from each
 * one. The payload's "message" entry must itself be JSON; its inner "message" field becomes the
 * activity's "notification_message" extra. createNotification builds a separate status-bar
 * notification that opens the same activity.
 */
package info.teldezo.ess.utility.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import info.teldezo.ess.R;
import info.teldezo.ess.ui.NotificationReceiverActivity;
import info.teldezo.ess.utility.parser.JSONParser;

public class PushNotificationService extends GcmListenerService {

	public PushNotificationService() {
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {

		// The message may be absent, in which case getString returns null and the JSONParser check
		// decides what happens.
		String message = data.getString("message");
		Context context = getApplicationContext();
		System.out.println("GCM Message Comming :" + message);
		JSONParser jsonParser = new JSONParser();
		// Only a payload that JSONParser accepts starts the activity; anything else is ignored
		// without a log.
		if (jsonParser.isValidData(message)) {
			jsonParser.setJSONObject(message);
			String notificaton_msg = jsonParser
					.getStringValueFromJsonObj("message");
			Intent notificatonIntentActivity = new Intent(context,
					NotificationReceiverActivity.class);
			// A service is not an Activity, so Android requires NEW_TASK to start an activity from
			// this context.
			notificatonIntentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificatonIntentActivity.putExtra("notification_message",
					notificaton_msg);
			context.startActivity(notificatonIntentActivity);
		}
	}

	public void createNotification(String msg) {
		Intent notificationIntent = new Intent(getApplicationContext(),
				NotificationReceiverActivity.class);
		// The request code comes from the current time cast to int, so each call asks for a
		// distinct PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), (int) System.currentTimeMillis(),
				notificationIntent, 0);

		Notification notification = new Notification.Builder(this)
				.setContentTitle("New mail from " + "test@gmail.com")
				.setContentText("Subject")
				.setSmallIcon(R.drawable.fail)
				.setContentIntent(contentIntent)
				.addAction(R.drawable.success, "Call", contentIntent)
				.build();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Hide the notification after its selected

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The notification ID is always 0, so a later call replaces the notification already
		// shown.
		notificationManager.notify(0, notification);
	}

}
