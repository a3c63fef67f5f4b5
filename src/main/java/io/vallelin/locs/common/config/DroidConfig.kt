/*
 * Holds every tunable of the Android SDK in one immutable data class. Every parameter has a
 * default, so Kotlin emits a no-argument constructor, and Gson in MainConfigUtil starts from these
 * defaults and overwrites only the fields present in the remote JSON. MainConfigUtil copies groups
 * of fields into per-module settings: work intervals into WorkSettings (isNotLocal goes in
 * negated), hosts and timeouts into network, consent and logger settings, trackers and limits into
 * the event service, movement values into movement settings. The interval fields are milliseconds,
 * including passiveInterval and its two siblings whose names lack the suffix. The trackers, events
 * and aggregations strings are handed to enabledTrackers, trackedEvents and trackedAggregations.
 */
package io.vallelin.locs.common.config

/**
 * Milliseconds in one minute; the defaults are built from it, e.g. 15 * MINUTE = 900_000 ms.
 */
private const val MINUTE = 60_000L
/**
 * 60 * 60_000 = 3_600_000 ms, so 12 * HOUR = 43_200_000 ms and 24 * HOUR = 86_400_000 ms.
 */
private const val HOUR = 60 * MINUTE

/**
 * The Android SDK's settings, each with its default. [isNotLocal] is true for settings the server
 * sent. The hosts are the SDK's own; the host setting points them at another server.
 */
data class DroidConfig(
    val isNotLocal: Boolean = false,
    val isInitOnReboot: Boolean = true,
    val isEnableNativeLocMgr: Boolean = true,

    // work
    val sendDataEventMillis: Long = 15 * MINUTE,
    val configRefreshEventMillis: Long = 12 * HOUR,
    val initSdksEventMillis: Long = HOUR,
    val shouldCollectSignals: Boolean = false,
    val wrSendEventMillis: Long = HOUR,
    val collectTechEventMillis: Long = HOUR,
    val schedLocReqEventMillis: Long = 15 * MINUTE,
    val collectCapturesEventMillis: Long = 15 * MINUTE,
    val fetchUmmEventMillis: Long = 24 * HOUR,
    val sendCaptEventMillis: Long = HOUR,
    val sendXLogsEventMillis: Long = 6 * HOUR,
    val beaconsEnabled: Boolean = false,
    val wrEnabled: Boolean = false,
    val millisBetweenSchedulingPeriodicWork: Long = 15 * MINUTE,
    val replacePeriodicWorkIntervalMillis: Long = 24 * HOUR,
    val replacePeriodicWorkTimeoutMillis: Long = 10_000L,
    val replacePeriodicWorkDelayMillis: Long = 0L,
    val millisBetweenOneTimeWorkerInit: Long = HOUR,
    val priority: Int = 0,
    val initializeOnPwrConn: Boolean = false,
    val nonWakeupAlarmIntervalMillis: Long = 15 * MINUTE,
    val updateAndSendAggregationsMillis: Long = 24 * HOUR,

    // network
    val apiDomain: String = "api.vallelin.example",
    val ipv4Url: String = "https://api.vallelin.example/",
    val sfUrl: String = "https://sf.vallelin.example/",
    val readTimeoutMillis: Long = 20_000L,
    val writeTimeoutMillis: Long = 20_000L,
    val connectTimeoutMillis: Long = 20_000L,

    // consent
    val consentDomain: String = "consent.vallelin.example",
    val consentStage: String = "v1",
    val preventSubmitSameConsent: Boolean = true,
    val minMillisBetweenRecommendedUiCalls: Long = 0L,
    val minMillisBetweenConsentStatusesCalls: Long = 0L,
    val useGeocoder: Boolean = true,

    // event service
    val eventsEnabled: Boolean = true,
    val passiveLocReqAndroid10Enabled: Boolean = false,
    val locationManagerEnabled: Boolean = true,
    val trackers: String = "POWER_BATTERY_EVENT_TRACKER,POWER_BATTERY_RECEIVER_TRACKER,UI_MODE_TRACKER," +
        "UI_MODE_RECEIVER_TRACKER,LIFECYCLE_TRACKER,IN_MEMORY_TRACKER,JOB_INFO_TRACKER,APP_UPDATE_RECEIVER_TRACKER",
    val events: String = "",
    val aggregations: String = "",
    val powerIntervalMillis: Long = 15 * MINUTE,
    val uiModeTrackerIntervalMillis: Long = 15 * MINUTE,
    val eventLimit: Long = 100L,
    val aggregationLimit: Long = 100L,
    val inMemoryIntervalMillis: Long = 15 * MINUTE,
    val minJobInfoCount: Int = 1,
    val jobInfoTrackerIntervalMillis: Long = 24 * HOUR,
    val passiveInterval: Long = 15 * MINUTE,
    val passiveFastestInterval: Long = MINUTE,
    val passiveExpirationDuration: Long = 24 * HOUR,

    // movement
    val movementEnabled: Boolean = true,
    val activeIntervalMillis: Long = 10_000L,

    // xlogger
    val xLogBaseUrl: String = "https://sdk.vallelin.example/",
    val crashPackage: String = "io.vallelin",
    val suppressedPackages: String = "",
    val retryEnabled: Boolean = true
)
