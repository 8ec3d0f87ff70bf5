/*
 * Tests reminders end to end under Robolectric: scheduleScreen puts a TV-schedules viewing-options
 * fragment into home's tab content and loads one schedule on channel 16, and tapReminderIcon
 * clicks the alarm icon of its first row. A tap must store the reminder, add a home entry of type
 * TYPE_REMIDNER, and schedule an alarm at the start time whose intent reaches SCReminderReceiver
 * with the reminder id as udid. Firing that intent posts the notification and deletes the
 * reminder. A second tap removes the reminder and its alarm, and a boot broadcast sets future
 * stored reminders again and drops expired ones.
 */
package com.welrirel.sc2015.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.welrirel.sc2015.AppHost;
import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.RelevantSchedules;
import com.welrirel.sc2015.database.SCDatabase;
import com.welrirel.sc2015.database.SCHomeDBTransactions;
import com.welrirel.sc2015.database.SCReminderDBTransactions;
import com.welrirel.sc2015.database.SCReminderModel;
import com.welrirel.sc2015.fragments.SCViewingOptionsGridLayoutFargment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reminders: a reminder set in the viewing options gets its alarm, fires a notification and is
 * dropped; removing it cancels the alarm; a reboot sets the stored ones again.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system AlarmManager, through which the tests read scheduled alarms and their
     * pending intents.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private SCViewingOptionsGridLayoutFargment scheduleScreen(AppHost host, long startTime) {
        SCHomeActivity home = (SCHomeActivity) host.open(SCHomeActivity.class);
        GridShows show = new GridShows();
        show.setId("show-1");
        show.setTitle("Evening News");
        SCViewingOptionsGridLayoutFargment schedules = new SCViewingOptionsGridLayoutFargment(0,
                SCViewingOptionsGridLayoutFargment.TYPE_TV_SCHEDULES, show, 1);
        // Executing the transaction at once gives the fragment its view before loadData fills the
        // grid.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, schedules).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        RelevantSchedules schedule = new RelevantSchedules();
        schedule.setPrgSvcId("ps-1");
        schedule.setName("News Channel");
        schedule.setStartTime(startTime);
        ArrayList<RelevantSchedules> tvOptions = new ArrayList<RelevantSchedules>();
        tvOptions.add(schedule);
        HashMap<String, String> channels = new HashMap<String, String>();
        // Maps the schedule's program service id to channel 16, which gives "CH16" in the
        // notification text.
        channels.put("ps-1", "16");
        schedules.loadData(channels, tvOptions, new ArrayList<RelevantSchedules>());
        host.pump();
        return schedules;
    }

    private static void tapReminderIcon(SCViewingOptionsGridLayoutFargment schedules) {
        GridView grid = (GridView) schedules.getView().findViewById(R.id.viewing_options_grid_view);
        // Builds row 0 straight from the adapter instead of taking an on-screen child, so the
        // click relies on the listener the adapter sets on the icon.
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.viewing_option_row_alarm_iv).performClick();
    }

    @Test
    public void aReminderSetInTheViewingOptionsFiresItsNotificationAtItsTime() {
        AppHost host = new AppHost();
        // One hour ahead, so the alarm lies in the future and is kept.
        long start = System.currentTimeMillis() + 3600000L;
        tapReminderIcon(scheduleScreen(host, start));

        ArrayList<SCReminderModel> stored = SCReminderDBTransactions.getInstance().getAllReminders(app);
        assertEquals(1, stored.size());
        assertEquals(1, SCHomeDBTransactions.getInstance().getAllEntries(app, SCDatabase.TYPE_REMIDNER).size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(start, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SCReminderReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(stored.get(0).getId(), fired.getIntExtra("udid", -1));

        // Broadcasting the alarm's saved intent stands for the alarm going off; the notification's
        // id is the reminder's id.
        app.sendBroadcast(fired);
        host.pump();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(stored.get(0).getId());
        assertEquals("CH16 -\nNews Channel going to start now.", shadowOf(notification).getContentText().toString());
        assertTrue(SCReminderDBTransactions.getInstance().getAllReminders(app).isEmpty());
    }

    @Test
    public void removingAReminderCancelsItsAlarm_andABootSetsStoredOnesAgainAndDropsExpiredOnes() {
        AppHost host = new AppHost();
        SCViewingOptionsGridLayoutFargment schedules = scheduleScreen(host, System.currentTimeMillis() + 3600000L);
        tapReminderIcon(schedules);
        // The second tap on the same row removes the reminder, and with it the alarm.
        tapReminderIcon(schedules);
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(SCReminderDBTransactions.getInstance().getAllReminders(app).isEmpty());

        long future = System.currentTimeMillis() + 7200000L;
        // One reminder a minute in the past and one two hours ahead.
        for (long time : new long[] { System.currentTimeMillis() - 60000L, future }) {
            SCReminderModel reminder = new SCReminderModel();
            // The time is given only inside the identifier, between the underscores, and getTime
            // must later return it from there.
            reminder.setIdentifier("show-2_" + time + "_CH5");
            reminder.setTextToDisplay("CH5");
            reminder.setGridShow(new GridShows());
            SCReminderDBTransactions.getInstance().addReminder(app, reminder);
        }
        // After the boot broadcast, only the future reminder may remain, with exactly one alarm
        // set for it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.pump();
        ArrayList<SCReminderModel> left = SCReminderDBTransactions.getInstance().getAllReminders(app);
        assertEquals(1, left.size());
        assertEquals(future, left.get(0).getTime());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(future, alarm.triggerAtTime);
        assertEquals(left.get(0).getId(), shadowOf(alarm.operation).getSavedIntent().getIntExtra("udid", -1));
    }
}
