package com.welrirel.sc2015.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCGridDetailActivity;
import com.welrirel.sc2015.SCSplashScreenActivity;
import com.welrirel.sc2015.database.SCReminderDBTransactions;

/**
 * Fires when a reminder alarm goes off: posts a notification, then removes the reminder from the
 * database.
 */
public class SCReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Prepare intent which is triggered if the
		// notification is selected

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Reminder")
				.setContentText(
						intent.getStringExtra(SCReceiverIntentExtras.INTENT_EXTRA_TEXT_KEY)
								+ " going to start now.");

		Intent resultIntent = new Intent(context, SCSplashScreenActivity.class);
		Bundle b = new Bundle();
		b.putBoolean(SCReceiverIntentExtras.FROM_REMINDER, true);
		// A missing key falls back to 1, here and in the notification id and delete below.
		b.putInt(SCReceiverIntentExtras.PRIMARY_KEY, intent.getIntExtra(SCReceiverIntentExtras.PRIMARY_KEY, 1));
		resultIntent.putExtras(b);

		// This ensures that navigating backward from the Activity leads out of
		// your application to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(SCGridDetailActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 is shared by every reminder notification, so FLAG_UPDATE_CURRENT makes a
		// newer reminder's extras replace those of any notification still shown.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		// Make the notification disappear, once user is selected it
		mBuilder.setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder id is used as the notification id.
		mNotificationManager.notify(
				intent.getIntExtra(SCReceiverIntentExtras.PRIMARY_KEY, 1),
				mBuilder.build());

		// Once notification is shown, delete reminder from DB.
		SCReminderDBTransactions.getInstance().deleteReminder(context,
				intent.getIntExtra(SCReceiverIntentExtras.PRIMARY_KEY, 1));
	}

}
