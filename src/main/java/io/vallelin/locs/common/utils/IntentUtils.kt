/*
 * Tests whether a received intent's action is power connected or power disconnected.
 */
package io.vallelin.locs.common.utils

import android.content.Intent

fun Intent.isPowerConnected(): Boolean = action == Intent.ACTION_POWER_CONNECTED

fun Intent.isPowerDisconnected(): Boolean = action == Intent.ACTION_POWER_DISCONNECTED
