/*
 * Holds one top-level function, which Java code calls as HostSetting.hostSettingUrl because of the
 * file's JVM name.
 */
@file:JvmName("HostSetting")

package io.vallelin.utils.core.setup

/**
 * The host setting: the system property "stub.server" (such as http://127.0.0.1:8089) points a base URL on an
 * .example host at that server, keeping its path. Without it, or for another host, the URL is used as given.
 */
fun hostSettingUrl(url: String): String {
    val server = System.getProperty("stub.server") ?: return url
    return url.replaceFirst(Regex("^https?://[^/]*\\.example"), server)
}
