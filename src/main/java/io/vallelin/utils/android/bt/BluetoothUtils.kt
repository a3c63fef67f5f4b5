/*
 * Queries the default BluetoothAdapter for power and profile connection state, and pulls device
 * data out of Bluetooth broadcast intents and BluetoothDevice getters. isProfileConnected and its
 * A2DP, headset and health wrappers all funnel into isProfileInState. isProfileInState first
 * checks isEnabled and only then asks the adapter, so a disabled radio answers false rather than
 * null. The Intent extensions check hasExtra first, so a missing key gives null and the fallback
 * constants apply only when the key is present. No state is kept between calls.
 */
package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Log

import io.vallelin.utils.android.is18AndAbove
import io.vallelin.utils.android.is23AndAbove

object BluetoothUtils {

    /**
     * Used only as the fallback in extractBluetoothRssi, where it becomes the Short -90.
     */
    const val DEFAULT_RSSI = -90

    private const val TAG = "BluetoothUtils"

    /**
     * Check if Bluetooth is enabled or not.
     */
    fun isEnabled(): Boolean {
        // A missing default adapter gives false here, the same as a disabled one.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
    }

    /**
     * Check if Bluetooth is not enabled.
     */
    fun isNotEnabled(): Boolean {
        return !isEnabled()
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun btAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Check if [BluetoothProfile.A2DP] is in state [BluetoothProfile.STATE_CONNECTED]
     * or not.
     */
    fun isA2DPConnected(): Boolean? {
        return isProfileConnected(BluetoothProfile.A2DP)
    }

    /**
     * Check if [BluetoothProfile.HEADSET] is in state [BluetoothProfile.STATE_CONNECTED]
     * or not.
     */
    fun isHeadsetConnected(): Boolean? {
        return isProfileConnected(BluetoothProfile.HEADSET)
    }

    /**
     * Check if [BluetoothProfile.HEALTH] is in state [BluetoothProfile.STATE_CONNECTED]
     * or not.
     */
    fun isHealthConnected(): Boolean? {
        return isProfileConnected(BluetoothProfile.HEALTH)
    }

    /**
     * Check if [profile] is in state [BluetoothProfile.STATE_CONNECTED]
     * or not. Returns null if there is no adapter or the state can't be read.
     */
    fun isProfileConnected(profile: Int): Boolean? {
        return isProfileInState(profile, BluetoothProfile.STATE_CONNECTED)
    }

    /**
     * Answers from the is18AndAbove flag alone, without touching the adapter.
     */
    fun isGattProfilesSupported(): Boolean {
        return is18AndAbove
    }

    /**
     * Answers from the is23AndAbove flag alone, without touching the adapter.
     */
    fun isSapProfileSupported(): Boolean {
        return is23AndAbove
    }

    /**
     * Returns three outcomes: true or false when the adapter's profile connection state can be
     * compared, false when Bluetooth is not enabled, and null when the adapter is null at the
     * second lookup or the query throws.
     */
    fun isProfileInState(profile: Int, state: Int): Boolean? {

        // isEnabled is already false when there is no default adapter, so that case returns false
        // here and never reaches the null path below.
        if (isNotEnabled()) {
            return false
        }

        // btAdapter is looked up again rather than reused from isEnabled, so the null branch of
        // this let covers an adapter that is gone by this call.
        return btAdapter()?.let {
            try {
                // let is inline, so this return leaves isProfileInState directly with the
                // comparison result; only the catch path falls through to the null below.
                return it.getProfileConnectionState(profile) == state
            } catch (t: Throwable) {
                // Any Throwable from the query is caught and logged, and the call then yields null
                // instead of propagating.
                Log.w(TAG, "error = ${t.localizedMessage}")
            }
            null
        }
    }

    /**
     * Only A2DP and HEADSET count as audio; HEALTH and every other id give false.
     */
    fun isAudioProfile(profile: Int): Boolean {
        return when (profile) {
            BluetoothProfile.A2DP,
            BluetoothProfile.HEADSET -> true
            else -> false
        }
    }
}

/**
 * Extracts [BluetoothDevice] from [Intent].
 */
fun Intent.extractBluetoothDevice(): BluetoothDevice? {

    // Reads the extra as a plain Parcelable and keeps it only if it is a BluetoothDevice, so a
    // missing extra or one of another type both give null.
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
    // getShortExtra falls back to DEFAULT_RSSI only when the key exists but holds no Short; an
    // absent key returns null instead of -90.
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
    return if (hasExtra(BluetoothDevice.EXTRA_BOND_STATE)) {
        // BOND_NONE is returned only when EXTRA_BOND_STATE is present but not stored as an Int; an
        // absent key yields null.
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
    // Reads type only while is18AndAbove is true; otherwise typeOrDefault returns its argument.
    return if (is18AndAbove) this.type else null
}

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.typeOrDefault(defaultValue: Int) =
    typeOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------

@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.uuidsOrNull(): Array<ParcelUuid>? = uuids

/**
 * Called with no argument, this returns an empty array in place of a null uuids, so callers can
 * iterate without a null check.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BluetoothDevice.uuidsOrDefault(defaultValue: Array<ParcelUuid> = emptyArray()) =
    uuidsOrNull() ?: defaultValue

//---------------------------------------------------------------------------------------------
