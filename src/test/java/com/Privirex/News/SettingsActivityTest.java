/*
 * Tests SettingsActivity's interval checkboxes and the alarm they schedule, then
 * NotificationPublisher's response to that alarm. The first test clicks the one-hour box and
 * checks the saved preference, the box states, the repeating alarm's interval and first trigger,
 * that the choice survives a new activity instance, and that picking another interval replaces the
 * alarm. The second test calls onReceive directly and reads the posted notification and the intent
 * it opens.
 */
package com.Privirex.News;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.Privirex.receiver.NotificationPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static boolean checked(SettingsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void aChosenIntervalIsSavedShownAndRepeatsAnAlarm() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This is taken before the click so the first trigger can be bounded on both sides: it
        // must fall between before plus one hour and now plus one hour, so the alarm first fires
        // one interval after the click.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.checkBox1HourCB).performClick();

        assertEquals(activity.getString(R.string.time_1_hour), activity.getSavedSchedule(activity));
        assertTrue(checked(activity, R.id.checkBox1HourCB));
        assertFalse(checked(activity, R.id.checkBox30MinCB) || checked(activity, R.id.checkBox24HourCB));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_HOUR);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);
        // The alarm's PendingIntent targets NotificationPublisher, which the second test fires by
        // hand.
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A fresh instance has no state of its own, so the ticked box here must come from the
        // saved preference.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(checked(reopened, R.id.checkBox1HourCB));

        reopened.findViewById(R.id.checkBox30MinCB).performClick();
        // There is still one alarm after the second choice, because the new schedule replaces the
        // old alarm rather than adding to it.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertFalse(checked(reopened, R.id.checkBox1HourCB));

        reopened.findViewById(R.id.ivBack).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void theFiredAlarmPostsANotificationThatOpensTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new NotificationPublisher().onReceive(context, new Intent(context, NotificationPublisher.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.notification_text), shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
