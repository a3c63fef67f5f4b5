/*
 * Keeps a random installation ID in a private preferences file whose name equals its key, and
 * creates the ID on first request.
 */
@file:JvmName("InstallationIdUtils")

package io.vallelin.locs.common.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.UUID

const val INSTALL_ID_KEY = "vallelin.installId"

fun provideInstallationSharedPrefs(context: Context) =
        context.getSharedPreferences(INSTALL_ID_KEY, Context.MODE_PRIVATE)

fun currentInstallId(
        context: Context,
        sharedPreferences: SharedPreferences = provideInstallationSharedPrefs(
            context
        )
) = sharedPreferences.getString(INSTALL_ID_KEY, null)

fun currentInstallIdAndGenerateIfNeeded(context: Context, prefix: String = ""): String {
    val sharedPrefs = provideInstallationSharedPrefs(context)
    // The prefix is added only to the returned value, while the stored ID stays unprefixed; a new
    // ID is committed synchronously. For example, with the install-id prefix the result is
    // "_install_id" followed by the UUID.
    return prefix + (currentInstallId(context, sharedPrefs) ?: UUID.randomUUID()
            .toString()
            .also {
                sharedPrefs.edit().putString(INSTALL_ID_KEY, it).commit()
            })
}

fun currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(context: Context) =
        currentInstallIdAndGenerateIfNeeded(context, "_install_id")
