/*
 * Answers questions about Wi-Fi, roaming and metering through the ConnectivityManager of the
 * application context. The safe variant turns a SecurityException into false. The Wi-Fi test picks
 * a Wi-Fi NetworkInfo and then requires it to be available, connected and not roaming.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import io.vallelin.utils.logging.XLog

object ConnMngrHelper {

    fun isNotConnectedThroughWifi(context: Context) = !isConnectedThroughWifi(context)

    fun isConnectedToWiFiAndNotRoamingSafely(context: Context): Boolean {
        return try {
            isConnectedToWiFiAndNotRoaming(context)
        } catch (e: SecurityException) {
            XLog.w(e)
            false
        }
    }

    fun isConnectedToWiFiAndNotRoaming(context: Context): Boolean {
        // Uses the non-short-circuit and, so the roaming check runs even when Wi-Fi is absent.
        return isConnectedThroughWifi(context) and isConnectedNetworkNotRoaming(context)
    }

    fun provideConnectionManager(context: Context): ConnectivityManager? {
        return context.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    fun isConnectedThroughWifi(context: Context): Boolean {
        val connectivityManager = provideConnectionManager(context) ?: return false

        var info: NetworkInfo? = null

        // From Lollipop on, scans every network and keeps the last Wi-Fi entry it finds; older
        // releases ask for the network by type.
        if (AndroidApiUtils.isLollipopAndAbove()) {
            connectivityManager.allNetworks.filterNotNull()
                .forEach {
                    connectivityManager.getNetworkInfo(it)?.let {
                        if (it.type == ConnectivityManager.TYPE_WIFI) {
                            info = it
                        }
                    }
                }
        } else {
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).let {
                info = it
            }
        }

        return isWifiNetworkValid(info)
    }

    fun isActiveNetworkMetered(context: Context): Boolean {
        // A missing connectivity manager counts as unmetered.
        return provideConnectionManager(context)?.isActiveNetworkMetered ?: false
    }

    fun isWifiNetworkValid(info: NetworkInfo?): Boolean {
        return info != null && info.isAvailable && info.isConnected && !info.isRoaming
    }

    fun isConnectedNetworkNotRoaming(context: Context) = !isConnectedNetworkRoaming(context)

    /**
     * Assumes roaming when there is no manager or no active network, so
     * isConnectedToWiFiAndNotRoaming then returns false.
     */
    fun isConnectedNetworkRoaming(context: Context): Boolean {
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo?.isRoaming ?: true
    }

}
