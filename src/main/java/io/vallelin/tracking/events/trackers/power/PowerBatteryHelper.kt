/*
 * Reads the current power and battery state without registering a receiver. The sticky battery
 * intent supplies plug state, voltage, temperature and technology, and BatteryManager supplies
 * capacity and the charging state. Each reader falls back to -1, UNKNOWN or null when its source
 * is missing.
 */
package io.vallelin.tracking.events.trackers.power

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.PowerEventType

/** Reads the device's power and battery state (the sticky ACTION_BATTERY_CHANGED and BatteryManager). */
object PowerBatteryHelper {

    /** A row for a power connected or disconnected broadcast; null for any other intent. */
    fun convertToPowerEntityOrNull(context: Context, intent: Intent, source: String): PowerEventEntity? {
        // Only the plug and unplug actions make a row; any other action returns null before the
        // battery is read.
        val powerEventType = when (intent.action) {
            Intent.ACTION_POWER_CONNECTED -> PowerEventType.CONNECTED
            Intent.ACTION_POWER_DISCONNECTED -> PowerEventType.DISCONNECTED
            else -> return null
        }
        // One sticky-intent read serves voltage, temperature and technology, so all three describe
        // the same moment.
        val battery = batteryStatus(context)
        // screenOn is 1 when the device is interactive and 0 otherwise, including when
        // PowerManager is missing. The temperature keeps the intent's unit, tenths of a degree
        // Celsius.
        return PowerEventEntity(
            currentBatteryPercentage = provideCurrentBatteryPercentage(context),
            powerEventType = powerEventType,
            batteryEventType = provideBatteryEventType(context),
            sourceOfEventType = source,
            screenOn = if ((context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive == true) 1 else 0,
            voltage = battery?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) ?: -1,
            temperature = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1,
            technology = battery?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        )
    }

    fun provideCurrentBatteryPercentage(context: Context): Int =
        batteryManager(context)?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1

    fun provideCurrentPowerState(context: Context): PowerEventType {
        // Any nonzero EXTRA_PLUGGED value (AC, USB or wireless) counts as connected; a missing
        // sticky intent gives UNKNOWN.
        val battery = batteryStatus(context) ?: return PowerEventType.UNKNOWN
        return if (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) PowerEventType.CONNECTED
        else PowerEventType.DISCONNECTED
    }

    /**
     * UNKNOWN only when the BatteryManager service isn't available.
     */
    fun provideBatteryEventType(context: Context): BatteryEventType = when (batteryManager(context)?.isCharging) {
        true -> BatteryEventType.CHARGING
        false -> BatteryEventType.DISCHARGING
        null -> BatteryEventType.UNKNOWN
    }

    private fun batteryManager(context: Context) = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

    /**
     * A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without registering
     * anything, or null if none has been sent.
     */
    private fun batteryStatus(context: Context): Intent? =
        context.applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
}
