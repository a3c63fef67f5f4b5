package io.vallelin.networkmodule.network.networking.setting

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.utils.core.persistence.SharedPreferences

interface SettingRepository {

    /** Fetches the remote settings and keeps them. */
    suspend fun fetchSettings(): JsonObject

    /** The settings last fetched, or null before the first fetch. */
    fun getStoredSettings(): JsonObject?
}

class SettingRepositoryImpl(
    private val api: SettingsApi,
    private val sharedPreferences: SharedPreferences,
    val networkSettings: NetworkSettings
) : SettingRepository {

    override suspend fun fetchSettings(): JsonObject = api.getSettings().also {
        sharedPreferences.edit().putString(KEY_SETTINGS, it.toString()).apply()
    }

    override fun getStoredSettings(): JsonObject? =
        sharedPreferences.getString(KEY_SETTINGS, null)?.let { JsonParser.parseString(it).asJsonObject }

    private companion object {
        const val KEY_SETTINGS = "network_remote_settings"
    }
}
