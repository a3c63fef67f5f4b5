package io.vallelin.locs.initialize

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import io.vallelin.locs.common.utils.tryCatchThrowable
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives broadcast from alarm manager to perform
 * scheduling.
 */
class NonWakeupAlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        XLog.i("context = $context, intent = $intent")

        // Either argument can be null in this signature. In that case nothing is scheduled.
        if (context == null || intent == null)
            return

        // Broadcasts with any other action are ignored.
        if (intent.action == "nonWakeupAlarmAction") {

            // The work runs on a coroutine that is not tied to this receiver, so onReceive returns
            // before it finishes.
            GlobalScope.launch {
                ConstraintWorkCoordinator.doWork(context)
            }
        }
    }

    companion object {

        /**
         * The request code is fixed so that scheduling and cancelling build matching
         * PendingIntents.
         */
        private const val REQUEST_CODE = 100

        /**
         * Creates a broadcast [PendingIntent] for this
         * receiver. This is provided to use the Alarm Manager.
         */
        fun providePendingIntent(context: Context): PendingIntent {

            // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before this one is
            // created.
            return PendingIntent.getBroadcast(context, REQUEST_CODE,
                Intent(context.applicationContext, NonWakeupAlarmReceiver::class.java).setAction("nonWakeupAlarmAction"),
                PendingIntent.FLAG_CANCEL_CURRENT)
        }

        /**
         * Provide a safe alarmManager or null.
         *
         * @return AlarmManager?
         */
        fun provideAlarmManagerOrNull(context: Context): AlarmManager? =
            context.applicationContext
                .getSystemService(Context.ALARM_SERVICE) as? AlarmManager

        /**
         * Schedule an inexact alarm based upon the interval provided.
         *
         * @param context Context
         * @param intervalMillis Long
         */
        fun scheduleInexactAlarm(context: Context,
                                 intervalMillis: Long) {

            // Any exception from AlarmManager is caught here, so scheduling fails silently.
            tryCatchThrowable {
                provideAlarmManagerOrNull(context)?.apply {
                    // ELAPSED_REALTIME does not wake the device. The first trigger comes one
                    // interval from now, and the system may batch or delay repeats.
                    setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + intervalMillis,
                        intervalMillis, providePendingIntent(context))
                }
            }
        }

        /**
         * Cancel alarm if present.
         *
         * @param context Context
         */
        fun cancelAlarm(context: Context) {

            // Cancelling matches the alarm through an equal PendingIntent. Any failure is
            // swallowed.
            tryCatchThrowable {
                provideAlarmManagerOrNull(context)?.apply {
                    cancel(providePendingIntent(context))
                }
            }
        }

    }
}
