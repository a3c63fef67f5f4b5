/*
 * Broadcast receiver that builds and posts one notification each time it fires. It always posts
 * under the same id, so a new notification replaces the previous one instead of stacking.
 */
package com.Privirex.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.Privirex.News.MainActivity;
import com.Privirex.News.R;

/**
 * Fired by the alarm SettingsActivity sets: posts a notification that opens the app.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * The channel is created under this id on Android 8 and later, and the notification is posted
     * to it.
     */
    static final String CHANNEL_ID = "news";
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating an existing channel again with the same
            // values does nothing, so doing it on every broadcast is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused each time.
        // From Android 12 a mutability flag must be given explicitly.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Tapping opens MainActivity, and setAutoCancel removes the notification.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
