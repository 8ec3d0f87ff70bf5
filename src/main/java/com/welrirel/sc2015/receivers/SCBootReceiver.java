package com.welrirel.sc2015.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrirel.sc2015.database.SCReminderDBTransactions;
import com.welrirel.sc2015.database.SCReminderModel;

import java.util.ArrayList;

/**
 * Alarms set with AlarmManager do not survive a reboot, so on boot every stored reminder is
 * scheduled again.
 */
public class SCBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // For each event, set reminder; expired reminders are deleted.
        ArrayList<SCReminderModel> allReminders = SCReminderDBTransactions.getInstance().getAllReminders(context);
        for (SCReminderModel mReminder : allReminders) 
        {
        	// Reminders whose time has passed are deleted rather than fired late.
        	if (mReminder.getTime() < System.currentTimeMillis()) {
				SCReminderDBTransactions.getInstance().deleteReminder(context, mReminder);
				continue;
			}
        	
        	setReminder(context, mReminder.getId(), mReminder);
        }
    }
    
    /**
     * Sets the reminder's alarm at its time. The reminder's row id becomes both the PendingIntent
     * request code and the reminder key passed to the receiver.
     */
    public static void setReminder(Context context, int pendingIntentId, SCReminderModel mReminder) 
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);             
        am.set(AlarmManager.RTC_WAKEUP, mReminder.getTime(), getPendingIntent(context, pendingIntentId, mReminder.getTextToDisplay()));
				
	}
    
    /**
     * Cancels the alarm set for the reminder row with this id.
     */
    public static void cancelReminder(Context context, int id) 
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(context, id, null));
    }
    
    private static PendingIntent getPendingIntent(Context context, int id, String notificationText) 
    {
    	Intent intent = new Intent(context, SCReminderReceiver.class);
    	intent.putExtra(SCReceiverIntentExtras.INTENT_EXTRA_TEXT_KEY, notificationText);
    	intent.putExtra(SCReceiverIntentExtras.PRIMARY_KEY, id);
		// A repeated id matches the existing PendingIntent, so its extras are updated and set()
		// replaces that alarm.
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
