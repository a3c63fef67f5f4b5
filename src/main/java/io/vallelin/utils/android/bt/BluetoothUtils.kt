package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.util.Log

import io.vallelin.utils.android.is18AndAbove
import io.vallelin.utils.android.is23AndAbove

object BluetoothUtils {

    const val DEFAULT_RSSI = -90

    private const val TAG = "BluetoothUtils"

    /**
     * Check if Bluetooth is enabled or not.
     */
    fun isEnabled(): Boolean {
        // A device without a Bluetooth adapter counts as not enabled.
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

    fun isGattProfilesSupported(): Boolean {
        return is18AndAbove
    }

    fun isSapProfileSupported(): Boolean {
        return is23AndAbove
    }

    /**
     * Returns false when Bluetooth is off or there is no adapter. Returns null only when reading
     * the profile state throws.
     */
    fun isProfileInState(profile: Int, state: Int): Boolean? {

        if (isNotEnabled()) {
            return false
        }

        return btAdapter()?.let {
            try {
                // This return exits isProfileInState directly because let is inlined. The null
                // below is reached only after a caught failure.
                return it.getProfileConnectionState(profile) == state
            } catch (t: Throwable) {
                Log.w(TAG, "error = ${t.localizedMessage}")
            }
            null
        }
    }

    /**
     * Only A2DP and HEADSET count as audio profiles; HEALTH and all others give false.
     */
    fun isAudioProfile(profile: Int): Boolean {
        return when (profile) {
            BluetoothProfile.A2DP,
            BluetoothProfile.HEADSET -> true
            else -> false
        }
    }
}
