/*
 * Gives ScanResult the same OrNull/OrDefault extension pairs. Each property is read only behind a
 * flag and is otherwise null, and the OrDefault form substitutes the caller's value for any null.
 * Most getters are gated on is21AndAbove; txPower alone is gated on is26AndAbove, so it can be
 * null even where the other properties are read.
 */
package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult

import io.vallelin.utils.android.is21AndAbove
import io.vallelin.utils.android.is26AndAbove

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.deviceOrNull(): BluetoothDevice? {
    return if (is21AndAbove) this.device else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.deviceOrDefault(defaultValue: BluetoothDevice) =
    deviceOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.rssiOrNull(): Int? {
    // rssi is a plain Int, so rssiOrDefault returns its argument only when is21AndAbove is false.
    return if (is21AndAbove) this.rssi else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.rssiOrDefault(defaultValue: Int) =
    rssiOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.timestampNanosOrNull(): Long? {
    return if (is21AndAbove) this.timestampNanos else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.timestampNanosOrDefault(defaultValue: Long) =
    timestampNanosOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.txPowerOrNull(): Int? {
    // Gated on the separate is26AndAbove flag. With is21AndAbove true and is26AndAbove false,
    // txPowerOrDefault(0) returns 0 while rssiOrNull still reads the real value.
    return if (is26AndAbove) this.txPower else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.txPowerOrDefault(defaultValue: Int) =
    txPowerOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.scanRecordOrNull(): ScanRecord? {
    return if (is21AndAbove) this.scanRecord else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanResult.scanRecordOrDefault(defaultValue: ScanRecord) =
    scanRecordOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------
