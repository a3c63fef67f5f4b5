/*
 * Lets the user pick a notification interval of 30 minutes, 1 hour or 24 hours using three
 * checkboxes that behave like radio buttons. On create, the saved choice is read through
 * getSavedSchedule and its box ticked. A tap stores the matching string resource as a preference,
 * re-ticks the boxes and schedules an alarm that broadcasts to NotificationPublisher. The checkbox
 * fields are assigned in initViews, which must have run before selectSavedSchedule and
 * setupListeners use them.
 */
package com.Privirex.News;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.Privirex.list.RssItem;
import com.Privirex.receiver.NotificationPublisher;
import com.Privirex.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the context for preference reads and writes.
     */
    Activity activity = SettingsActivity.this;
    /**
     * Tag for the log line in selectSavedSchedule.
     */
    String className = getClass().getSimpleName();
    ArrayList<RssItem> menuItems = new ArrayList<>();
    ImageView backButton;
    CheckBox checkBox30Min, checkBox1Hour, checkBox24Hour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        selectSavedSchedule();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        checkBox30Min = findViewById(R.id.checkBox30MinCB);
        checkBox1Hour = findViewById(R.id.checkBox1HourCB);
        checkBox24Hour = findViewById(R.id.checkBox24HourCB);

        backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(this);
    }

    private void selectSavedSchedule() {
        Log.e(className, "setNotificationTimeSchedule: " + getSavedSchedule(activity).length());
        // The saved value is compared with the exact resource strings. If nothing matches, for
        // example when no choice has been stored, no box is ticked.
        if(getSavedSchedule(activity).equals(getString(R.string.time_30_min))) {
            check30Min();
        } else if(getSavedSchedule(activity).equals(getString(R.string.time_1_hour))) {
            check1Hour();
        } else if(getSavedSchedule(activity).equals(getString(R.string.time_24_hour))) {
            check24Hour();
        }
    }

    /**
     * Each check method sets all three boxes, so exactly one stays ticked.
     */
    private void check30Min() {
        checkBox30Min.setChecked(true);
        checkBox1Hour.setChecked(false);
        checkBox24Hour.setChecked(false);
    }

    private void check1Hour() {
        checkBox30Min.setChecked(false);
        checkBox1Hour.setChecked(true);
        checkBox24Hour.setChecked(false);
    }

    private void check24Hour() {
        checkBox30Min.setChecked(false);
        checkBox1Hour.setChecked(false);
        checkBox24Hour.setChecked(true);
    }

    private void setupListeners() {
        checkBox30Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is written before scheduleNotification runs, because that method
                // reads it back through getSavedSchedule to pick the interval.
                PrefsHelper.putPreference(activity, "notification_schdulue_itme", getString(R.string.time_30_min));
                // A click toggles only the tapped box, so tapping a ticked box unticks it; this
                // call ticks it again and clears the other two.
                check30Min();
                scheduleNotification();
            }
        });

        checkBox1Hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putPreference(activity, "notification_schdulue_itme", getString(R.string.time_1_hour));
                check1Hour();
                scheduleNotification();
            }
        });

        checkBox24Hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putPreference(activity, "notification_schdulue_itme", getString(R.string.time_24_hour));
                check24Hour();
                scheduleNotification();
            }
        });
    }

    private void scheduleNotification() {
        Intent intent = new Intent(this, NotificationPublisher.class);
        // Each call uses the same intent and request code 0, so FLAG_UPDATE_CURRENT yields a
        // matching PendingIntent. AlarmManager replaces an alarm set with a matching
        // PendingIntent, so a new choice takes the place of the previous schedule.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The calendar only supplies the current time in milliseconds.
        calendar.setTimeInMillis(System.currentTimeMillis());

        // If the alarm service is unavailable, nothing is scheduled, though the preference has
        // already been saved.
        if (alarm != null) {
            if(getSavedSchedule(activity).equals(getString(R.string.time_30_min))) {
                // On M and later a repeating alarm is set; on earlier versions a one-shot alarm
                // fires once after the interval.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The first alarm fires one interval after now, for example now plus 1,800,000
                    // ms, and then every half hour.
                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_HALF_HOUR,AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
                }
            } else if(getSavedSchedule(activity).equals(getString(R.string.time_1_hour))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_HOUR,AlarmManager.INTERVAL_HOUR, pendingIntent);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
                }
            } else if(getSavedSchedule(activity).equals(getString(R.string.time_24_hour))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY,AlarmManager.INTERVAL_DAY, pendingIntent);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, in initViews.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
