@file:JvmName("BluetoothUtilsKt")

package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.ParcelUuid
import android.os.Parcelable

import io.vallelin.utils.android.is18AndAbove

/**
 * Extracts [BluetoothDevice] from [Intent].
 */
fun Intent.extractBluetoothDevice(): BluetoothDevice? {

    // The extra is read as a plain Parcelable and type-checked, so an extra of another type gives
    // null instead of a cast failure.
    val parcelable = getParcelableExtra<Parcelable?>(BluetoothDevice.EXTRA_DEVICE)

    if (parcelable is BluetoothDevice) {
        return parcelable
    }
    return null
}

/**
 * Extracts signal strength from [Intent].
 */
fun Intent.extractBluetoothRssi(): Short? {
    // hasExtra is checked first so a missing RSSI yields null. DEFAULT_RSSI is returned only when
    // the key exists but holds no short value.
    return if (hasExtra(BluetoothDevice.EXTRA_RSSI)) {
        getShortExtra(
            BluetoothDevice.EXTRA_RSSI,
            BluetoothUtils.DEFAULT_RSSI.toShort()
        )
    } else {
        null
    }
}

/**
 * Extracts [BluetoothClass] from [Intent].
 */
fun Intent.extractBluetoothClass(): BluetoothClass? {
    return if (hasExtra(BluetoothDevice.EXTRA_CLASS)) {
        getParcelableExtra(BluetoothDevice.EXTRA_CLASS)
    } else {
        null
    }
}

/**
 * Extracts bond state from [Intent].
 */
fun Intent.extractBondState(): Int? {
    // Same pattern: an absent key gives null, and a present but unreadable value gives BOND_NONE.
    return if (hasExtra(BluetoothDevice.EXTRA_BOND_STATE)) {
        getIntExtra(
            BluetoothDevice.EXTRA_BOND_STATE,
            BluetoothDevice.BOND_NONE
        )
    } else {
        null
    }
}

/**
 * Bluetooth chip's friendly name.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.nameOrNull(): String? = name

/**
 * The default is used whenever the name is null.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.nameOrDefault(defaultValue: String) =
    nameOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

/**
 * Bluetooth device MAC address.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.addressOrNull(): String? = address

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.addressOrDefault(defaultValue: String) =
    addressOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

/**
 * Bluetooth device's class.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.bluetoothClassOrNull(): BluetoothClass? = bluetoothClass

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.bluetoothClassOrDefault(defaultValue: BluetoothClass) =
    bluetoothClassOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

/**
 * GetBluetoothClass().getMajorDeviceClass().
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.majorDeviceClassOrNull(): Int? = bluetoothClass?.majorDeviceClass

/**
 * This is null when the device reports no BluetoothClass, so the default also covers that case.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.majorDeviceClassOrDefault(defaultValue: Int) =
    majorDeviceClassOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

/**
 * GetBluetoothClass().getDeviceClass().
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.deviceClassOrNull(): Int? = bluetoothClass?.deviceClass

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.deviceClassOrDefault(defaultValue: Int) =
    deviceClassOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

/**
 * Bluetooth device type, classic - [BluetoothDevice.DEVICE_TYPE_CLASSIC],
 * LE - [BluetoothDevice.DEVICE_TYPE_LE], dual [BluetoothDevice.DEVICE_TYPE_DUAL],
 * unknown [BluetoothDevice.DEVICE_TYPE_UNKNOWN].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.typeOrNull(): Int? {
    // The type getter is called only on API 18 and above; below that this returns null, so
    // typeOrDefault returns the default.
    return if (is18AndAbove) this.type else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.typeOrDefault(defaultValue: Int) =
    typeOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.uuidsOrNull(): Array<ParcelUuid>? = uuids

/**
 * Because the default is an empty array, callers get a non-null array without passing an argument.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.uuidsOrDefault(defaultValue: Array<ParcelUuid> = emptyArray()) =
    uuidsOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------
