package io.vallelin.networkmodule.network.networking.ipv4

import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.utils.core.inet.MyInetAddressValidator
import io.vallelin.utils.core.persistence.SharedPreferences

/** Fetches the client's public IPv4 address and keeps the last one with the time it was fetched. */
class Ipv4Repository(
    private val sharedPreferences: SharedPreferences,
    private val api: Ipv4Api,
    private val validator: MyInetAddressValidator,
    val networkSettings: NetworkSettings
) {

    /** Fetches, validates and keeps the address; throws when the answer is no IPv4 address. */
    suspend fun getClientIPV4AddressAndIPV4Time(): Pair<String, Long> {
        val ip = api.getIpv4().ip
        check(ip != null && validator.isValidInet4Address(ip)) { "not an IPv4 address: $ip" }
        val time = System.currentTimeMillis()
        sharedPreferences.edit().putString(KEY_IPV4, ip).putLong(KEY_IPV4_TIME, time).apply()
        return Pair(ip, time)
    }

    fun getLastIpv4(): String = sharedPreferences.getString(KEY_IPV4, null) ?: "-1"

    fun getLastIpv4Time(): Long = sharedPreferences.getLong(KEY_IPV4_TIME, -1L)

    private companion object {
        const val KEY_IPV4 = "network_last_ipv4"
        const val KEY_IPV4_TIME = "network_last_ipv4_time"
    }
}
