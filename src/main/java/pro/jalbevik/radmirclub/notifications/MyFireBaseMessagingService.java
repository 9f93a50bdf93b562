/*
 * Handles incoming push messages. When the stored enable setting is non-zero, each message is
 * first shown as a single system notification that opens MainActivity. If the message's data map
 * is not empty, it is also saved as a Notification row through the HelperFactory database helper.
 * An optional JSON "payload" adds either a checked web URL or a question/answer pair to the saved
 * row. NotificationFragment and NotificationAdapter later read these rows back.
 */
package pro.jalbevik.radmirclub.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Patterns;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

public final class MyFireBaseMessagingService extends FirebaseMessagingService {
	
	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {

		// A stored value of zero drops the message completely: it is neither shown nor saved.
		if(SharedPreferencesAPI.readInt(Constants.NOTIFICATION_ENABLE) != 0) {

			Map<String, String> data = remoteMessage.getData();
			// Any exception from building or posting the system notification is discarded, so
			// saving below still runs.
			try {
				sendNotification(data.get("message"));
			} catch (Exception e) {
			}

			// Saving happens only when the data map has at least one entry; the banner above is
			// shown either way.
			if(remoteMessage.getData().size() > 0) {

				// The date is kept as text in day.month.year hour:minute:second form on a 24-hour
				// clock, using the device's default time zone.
				String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());

				final Notification notification = new Notification();

				notification.setTitle(getResources().getString(R.string.app_name));
				notification.setMessage(remoteMessage.getData().get("message"));
				notification.setType(remoteMessage.getData().get("type"));
				notification.setDate(date);
				// The user id is turned into a String by concatenating it with an empty string.
				notification.setUserID(SharedPreferencesAPI.getId() + "");

				String jsonData = remoteMessage.getData().get("payload");
				if(jsonData != null) {
					JSONObject payload;
					try {
						payload = new JSONObject(jsonData);
						// A "url" key takes priority, and "questionMessage" is checked only when
						// there is no URL. A URL that fails the WEB_URL pattern is left off, and
						// the row is still saved. If "questionMessage" is present but
						// "answerMessage" is missing, getString throws before either setter runs,
						// so neither field is set.
						if(payload.has("url")) {
							final String url = payload.getString("url");
							if(Patterns.WEB_URL.matcher(url).matches()) {
								notification.setUrl(url);
							}
						} else if(payload.has("questionMessage")) {
							final String questionMessage = payload.getString("questionMessage");
							final String answerMessage = payload.getString("answerMessage");
							notification.setQuestionMessage(questionMessage);
							notification.setAnswerMessage(answerMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				try {

					// Creates the helper from the application context when none exists yet, so the
					// insert works even if nothing else has set it up.
					if(HelperFactory.getHelper() == null) {
						HelperFactory.setHelper(getApplicationContext());
					}
					HelperFactory.getHelper().getNotificationsDAO().create(notification);

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendNotification(String messageBody) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("notif", true);
		// FLAG_ONE_SHOT lets the PendingIntent fire only once. FLAG_ACTIVITY_CLEAR_TOP brings back
		// an existing MainActivity instead of stacking a new one, and the "notif" extra is set to
		// true.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.aa)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
						R.mipmap.ic_launcher)).setAutoCancel(true)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(messageBody).setSound(defaultSoundUri)
				.setContentIntent(pIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Clearing all notifications and then posting with the fixed id 1 means only one
		// notification from this app is ever visible; each new message replaces the last.
		notificationManager.cancelAll();
		notificationBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, notificationBuilder.build());
	}

}
