/*
 * Reads the Google advertising ID and the limit-ad-tracking flag. The last usable ID is kept in
 * the given preferences, so callers still get a value when the live lookup fails or returns a
 * blank ID. Gaid and haid values both go through the same cacheAdid and retrieveCachedAdvertiserId
 * pair, each under its own fixed key.
 */
@file:JvmName("AdvertiserUtils")

package io.vallelin.locs.common.utils

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.vallelin.locs.common.storage.SharedPrefsHelper
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.logging.XLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// placeholder for Huawei devices
private fun getHuaweiAdvertisingId(
    context: Context,
    preferences: SharedPreferences = SharedPrefsHelper
        .provideCustomSharedPrefs(context)
): String? = runBlocking(Dispatchers.IO) { null }

/**
 * Blocks the calling thread until the lookup on the IO dispatcher ends. A non-blank fresh ID
 * overwrites the cache. A null or blank ID, for example "", falls back to the cached value, which
 * may itself be null.
 */
fun getGoogleAdvertisingId(
    context: Context,
    sharedPreferences: SharedPreferences =
        SharedPrefsHelper.provideCustomSharedPrefs(context)
) = runBlocking(Dispatchers.IO) {
    var googleAdId: String? = null
    try {
        googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(context)?.id

        if (isAdIdEligible(googleAdId)) {
            cacheGaid(sharedPreferences, googleAdId!!)
        } else {
            googleAdId = retrieveCachedGaid(sharedPreferences)
        }
    } catch (t: Throwable) {
        XLog.w(t)
        // Keeps an ID that was already read when a later step, such as caching, threw; otherwise
        // it falls back to the cache.
        googleAdId = googleAdId ?: retrieveCachedGaid(sharedPreferences)
    }
    googleAdId
}

fun cacheHaid(
    sharedPreferences: SharedPreferences,
    haid: String
) {
    cacheAdid(
        sharedPreferences = sharedPreferences,
        advertisingIdKey = "x.haid.key",
        advertisingId = haid
    )
}

fun cacheGaid(
    sharedPreferences: SharedPreferences,
    gaid: String
) {
    cacheAdid(
        sharedPreferences = sharedPreferences,
        advertisingIdKey = "x.adid.key",
        advertisingId = gaid
    )
}

/**
 * With commit true, the default, the write is synchronous; false queues it with apply instead.
 */
fun cacheAdid(
    sharedPreferences: SharedPreferences,
    advertisingIdKey: String,
    advertisingId: String,
    commit: Boolean = true
) {
    val editor = sharedPreferences.edit().putString(advertisingIdKey, advertisingId)
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

fun retrieveCachedGaid(sharedPreferences: SharedPreferences): String? {
    return retrieveCachedAdvertiserId(sharedPreferences, "x.adid.key")
}

fun retrieveCachedHaid(sharedPreferences: SharedPreferences): String? {
    return retrieveCachedAdvertiserId(sharedPreferences, "x.haid.key")
}

fun retrieveCachedAdvertiserId(
    sharedPreferences: SharedPreferences,
    key: String
): String? = sharedPreferences.getString(key, null)

/**
 * Returns false rather than an error when the lookup throws or gives no info.
 */
fun isGaidLimitAdTrackingEnabled(context: Context): Boolean {
    var adInfo: AdvertisingIdClient.Info? = null
    try {
        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (t: Throwable) {
        XLog.w(t)
    }

    return adInfo != null && adInfo.isLimitAdTrackingEnabled
}

fun isAdIdEligible(adId: String?) = !adId.isNullOrBlank()

// placeholder for Huawei devices
private fun isHaidLimitAdTrackingEnabled(context: Context): Boolean? = null
