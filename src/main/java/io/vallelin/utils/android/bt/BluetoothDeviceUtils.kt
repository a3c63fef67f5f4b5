/*
 * Classifies a possibly null BluetoothDevice by comparing its type with one DEVICE_TYPE constant
 * per check. A null device makes every check false, and a device of DEVICE_TYPE_UNKNOWN matches
 * none of them.
 */
@file:JvmName("BluetoothDeviceUtils")

package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothDevice

/**
 * BLE device.
 */
fun isBLE(device: BluetoothDevice?): Boolean {
    return device != null && device.type == BluetoothDevice.DEVICE_TYPE_LE
}

/**
 * Dual mode device.
 */
fun isDual(device: BluetoothDevice?): Boolean {
    return device != null && device.type == BluetoothDevice.DEVICE_TYPE_DUAL
}

/**
 * Classic device.
 */
fun isClassic(device: BluetoothDevice?): Boolean {
    return device != null && device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC
}
