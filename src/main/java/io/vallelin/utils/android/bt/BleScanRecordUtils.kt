/*
 * Wraps each ScanRecord getter in a pair of inline extensions. The OrNull form reads the property
 * only when the is21AndAbove flag is true, and otherwise yields null. The OrDefault form calls the
 * OrNull form and replaces any null with the caller's value. A null from OrNull can mean either
 * that the flag is false or that the getter itself returned null, and the OrDefault form treats
 * both the same. The functions keep no state and can be called in any order.
 */
package io.vallelin.utils.android.bt

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import android.util.SparseArray

import io.vallelin.utils.android.is21AndAbove

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.txPowerLevelOrNull(): Int? {
    // txPowerLevel is a non-null Int, so this yields null only when is21AndAbove is false.
    return if (is21AndAbove) this.txPowerLevel else null
}

/**
 * With the flag false, txPowerLevelOrDefault(5) returns 5; with it true, the record's own level is
 * returned and 5 is ignored.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.txPowerLevelOrDefault(defaultValue: Int) =
    txPowerLevelOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.deviceNameOrNull(): String? {
    return if (is21AndAbove) this.deviceName else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.deviceNameOrDefault(defaultValue: String) =
    deviceNameOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.bytesOrNull(): ByteArray? {
    return if (is21AndAbove) this.bytes else null
}

/**
 * defaultValue comes back as the same array reference that was passed in; no copy is made here.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.bytesOrDefault(defaultValue: ByteArray) =
    bytesOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.advertiseFlagsOrNull(): Int? {
    return if (is21AndAbove) this.advertiseFlags else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.advertiseFlagsOrDefault(defaultValue: Int) =
    advertiseFlagsOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.serviceUuidsOrNull(): List<ParcelUuid>? {
    // A false flag and a null from the getter both end as null here, and serviceUuidsOrDefault
    // folds both into its defaultValue.
    return if (is21AndAbove) this.serviceUuids else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.serviceUuidsOrDefault(defaultValue: List<ParcelUuid>) =
    serviceUuidsOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.manufacturerSpecificDataOrNull(): SparseArray<ByteArray>? {
    // The SparseArray is passed through as the getter returns it; when it is null, the OrDefault
    // form supplies the caller's array.
    return if (is21AndAbove) this.manufacturerSpecificData else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun ScanRecord.manufacturerSpecificDataOrDefault(defaultValue: SparseArray<ByteArray>) =
    manufacturerSpecificDataOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------
