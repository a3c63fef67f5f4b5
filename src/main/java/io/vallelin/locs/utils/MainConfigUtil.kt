/*
 * Turns the single MainConfig into the settings each SDK module needs. provideMainConfig parses
 * the JSON that NetworkService has stored and falls back to defaults. Every provide/create method
 * takes a mainConfig argument that defaults to a fresh parse, so a caller building several
 * settings can parse once and pass the result along.
 * refreshConfigAndReInitNetworkServiceIfEligible fetches new settings, and builders called after
 * it see them. Two private helpers adapt SDK services to the contracts of the tracking and consent
 * modules.
 */
package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.common.utils.VersionHelper
import io.vallelin.locs.common.utils.currentInstallIdAndGenerateIfNeeded
import io.vallelin.locs.common.utils.getGoogleAdvertisingId
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.initialize.JobSchedulerHelper
import io.vallelin.locs.interceptors.InterceptorsManager
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.settings.FetchSendWorkSettings
import io.vallelin.locs.work.settings.LocWorkSettings
import io.vallelin.locs.work.settings.StartupWorkSettings
import io.vallelin.locs.work.settings.TechSignalWorkSettings
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.events.EventServiceSettings
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.events.enabledTrackers
import io.vallelin.tracking.events.trackedAggregations
import io.vallelin.tracking.events.trackedEvents
import io.vallelin.tracking.movement.lite.MovementServiceSettings
import io.vallelin.utils.core.geocoding.GeocoderAddress
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.data.ConfigSettings
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.util.Locale

/**
 * Builds the settings of each part of the SDK from [MainConfig]: its defaults, overlaid by the
 * remote settings NetworkService keeps once it has fetched them.
 */
object MainConfigUtil {

    /**
     * One Gson instance, reused for every parse; Gson instances are thread-safe.
     */
    private val gson = Gson()

    /**
     * A throw while reading, a null NetworkService or a null stored value gives MainConfig(). For
     * example, stored {"android":{"priority":2}} gives every DroidConfig default except priority
     * 2.
     */
    fun provideMainConfig(context: Context): MainConfig =
        runCatching { NetworkService.INSTANCE?.settingRepository?.getStoredSettings() }.getOrNull()
            ?.let { gson.fromJson(it, MainConfig::class.java) } ?: MainConfig()

    /**
     * The arguments are positional, so their order must match WorkSettings' constructor; swapping
     * two Long intervals would compile unnoticed. isNotLocal is negated, so the local defaults
     * pass true.
     */
    fun provideWorkSettings(context: Context, mainConfig: MainConfig = provideMainConfig(context)) = with(mainConfig.android) {
        // FetchSendWorkSettings and the three settings after it are fresh instances with no
        // values, never read from config.
        WorkSettings(sendDataEventMillis, configRefreshEventMillis, initSdksEventMillis, shouldCollectSignals,
            wrSendEventMillis, collectTechEventMillis, schedLocReqEventMillis, collectCapturesEventMillis,
            fetchUmmEventMillis, sendCaptEventMillis, sendXLogsEventMillis, beaconsEnabled, wrEnabled,
            millisBetweenSchedulingPeriodicWork, replacePeriodicWorkIntervalMillis, replacePeriodicWorkTimeoutMillis,
            replacePeriodicWorkDelayMillis, millisBetweenOneTimeWorkerInit, !isNotLocal, priority, initializeOnPwrConn,
            nonWakeupAlarmIntervalMillis, FetchSendWorkSettings(), LocWorkSettings(), TechSignalWorkSettings(),
            StartupWorkSettings(), updateAndSendAggregationsMillis, isEnableNativeLocMgr)
    }

    /**
     * Reads the manifest key on every call and pairs the hosts and timeouts with the shared
     * interceptors and the "vallelin.network" preferences.
     */
    fun provideNetworkSettings(context: Context, mainConfig: MainConfig = provideMainConfig(context)) = with(mainConfig.android) {
        // OkHttpTimeouts takes read, write and connect in that order; each defaults to 20_000 ms.
        NetworkSettings(
            ApiHelper.provideApiKey(context), apiDomain, ipv4Url, sfUrl, provideNetworkSharedPrefs(context),
            InterceptorsManager.interceptors, OkHttpTimeouts(readTimeoutMillis, writeTimeoutMillis, connectTimeoutMillis),
            InterceptorsManager.gzipRequestInterceptor
        )
    }

    /**
     * debug is always false here, because BUILD_TYPE is fixed to release.
     */
    fun provideXLoggerSettings(context: Context, mainConfig: MainConfig = provideMainConfig(context)) = with(mainConfig.android) {
        ConfigSettings(
            apiKey = ApiHelper.provideApiKey(context),
            baseUrl = xLogBaseUrl,
            crashPackage = crashPackage,
            suppressedPackages = suppressedPackages,
            retryEnabled = retryEnabled,
            sdkVersion = VersionHelper.sdkVersion(),
            installId = currentInstallIdAndGenerateIfNeeded(context),
            debug = isBuildConfigDebug()
        )
    }

    /**
     * Consent gets a DeviceProviders over the application context and the "vallelin.consent"
     * preferences; installationTime is this app's firstInstallTime from PackageManager.
     */
    internal fun createConsentNetworkSettings(context: Context, mainConfig: MainConfig = provideMainConfig(context)) = with(mainConfig.android) {
        ConsentNetworkSettings(
            apiKey = ApiHelper.provideApiKey(context),
            baseUrlDomain = consentDomain,
            stage = consentStage,
            interceptors = InterceptorsManager.interceptors,
            readTimeoutMillis = readTimeoutMillis,
            writeTimeoutMillis = writeTimeoutMillis,
            connectTimeoutMillis = connectTimeoutMillis,
            providersContract = DeviceProviders(context.applicationContext),
            preventSubmitSameConsent = preventSubmitSameConsent,
            minimumDurationSinceLastRecommendedUiElementsCallMillis = minMillisBetweenRecommendedUiCalls,
            minimumDurationSinceLastUserConsentStatusesCallMillis = minMillisBetweenConsentStatusesCalls,
            consentSharedPreferences = provideConsentSharedPrefs(context),
            installationTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime,
            useGeocoder = useGeocoder
        )
    }

    fun createEventServiceSettings(context: Context, mainConfig: MainConfig = provideMainConfig(context)) = with(mainConfig.android) {
        // The three tracking strings are parsed by enabledTrackers, trackedEvents and
        // trackedAggregations. The passive broadcast uses a fixed request code, 101, and a fixed
        // action instead of config values.
        EventServiceSettings(
            enabled = eventsEnabled,
            passiveLocReqAndroid10Enabled = passiveLocReqAndroid10Enabled,
            locationManagerEnabled = locationManagerEnabled,
            enabledTrackers = enabledTrackers(trackers),
            trackedEvents = trackedEvents(events),
            trackedAggregations = trackedAggregations(aggregations),
            powerIntervalMillis = powerIntervalMillis,
            uiModeTrackerIntervalMillis = uiModeTrackerIntervalMillis,
            uniqueIdProvider = object : UniqueIdProviderContract<Context> {
                // Tracking asks for an id per Context and gets the SDK's install id for that
                // context.
                override fun provideUniqueId(input: Context) = currentInstallIdAndGenerateIfNeeded(input)
            },
            eventApiContract = NetworkEventApi,
            eventLimit = eventLimit,
            aggregationLimit = aggregationLimit,
            passiveLocationEventManagerBroadcastReceiverConfig =
                BroadcastReceiverConfig(requestCode = 101, action = "io.vallelin.PASSIVE_LOCATION"),
            dbEntityListener = null,
            inMemoryIntervalMillis = inMemoryIntervalMillis,
            minJobInfoCount = minJobInfoCount,
            jobInfoTrackerIntervalMillis = jobInfoTrackerIntervalMillis,
            jobSchedulerHelperContract = JobSchedulerHelper.getInstance(context),
            passiveInterval = passiveInterval,
            passiveFastestInterval = passiveFastestInterval,
            passiveExpirationDuration = passiveExpirationDuration
        )
    }

    /**
     * Positional like provideWorkSettings, and it shares locationManagerEnabled and the three
     * passive values with the event service settings, so one remote change affects both.
     */
    fun createMovementServiceSettings(context: Context, mainConfig: MainConfig = provideMainConfig(context)) = with(mainConfig.android) {
        MovementServiceSettings(movementEnabled, locationManagerEnabled, activeIntervalMillis, passiveInterval,
            passiveFastestInterval, passiveExpirationDuration)
    }

    /**
     * When the SDK is enabled and its config refresh interval has passed: fetches the remote
     * settings (NetworkService keeps them) and rebuilds NetworkService with them.
     */
    fun refreshConfigAndReInitNetworkServiceIfEligible(context: Context, sharedPrefsHolder: SharedPrefsHolder) {
        // Rate-limited under the CONFIG_REFRESH name in the work-event preferences, with
        // configRefreshEventMillis from the config stored now; the default is 12 hours, 43_200_000
        // ms.
        val enforcer = EventEnforcer(WorkEvent.CONFIG_REFRESH.name, sharedPrefsHolder.workEventSharedPrefs,
            provideWorkSettings(context).configRefreshEventMillis)
        // Returns before any network work when the SDK is disabled or the enforcer says the
        // interval has not passed.
        if (!AndroidValleLinImpl.isEnabled(context) || !enforcer.shouldRun()) return
        // NetworkService must exist before EntityFinder can hand it out for the fetch.
        NetworkEntity.ensureNetworkServiceInitialization(context)
        // runBlocking blocks the calling thread for the whole fetch; a throw from it propagates
        // out of this method before the stamp.
        runBlocking { EntityFinder.getNetworkService().settingRepository.fetchSettings() }
        // Stamped only after a fetch that did not throw, so a failed fetch leaves the previous run
        // time untouched.
        enforcer.saveTimeOfRunInSharedPrefs()
        // The second ensure call follows the fetch; the first only made the service available to
        // fetch with.
        NetworkEntity.ensureNetworkServiceInitialization(context)
    }

    /**
     * Separate file names keep network and consent data out of "vallelin.prefs" and out of each
     * other.
     */
    private fun provideNetworkSharedPrefs(context: Context) = provideSharedPrefs(context, "vallelin.network")

    private fun provideConsentSharedPrefs(context: Context) = provideSharedPrefs(context, "vallelin.consent")

    /** Tracking's events go out through NetworkService's events repository. */
    private object NetworkEventApi : EventApiContract {
        // Looks up NetworkService at send time, so it uses whatever instance EntityFinder holds
        // then, a rebuilt one included.
        override fun sendEvents(events: List<LinkedTreeMap<*, *>>, onSuccess: () -> Unit, onError: (Throwable) -> Unit) =
            EntityFinder.getNetworkService().eventsRepository.sendEvents(events, onSuccess, onError)
    }

    /** What consent reads from the device: the advertising id, the last location, the geocoder, the SDK version. */
    private class DeviceProviders(private val context: Context) : ProvidersContract {

        override fun currentGaidOrNull(): String? = getGoogleAdvertisingId(context)

        /**
         * A throw from provideMostRecentLocation, which is logged as a warning, or a null location
         * both give (0.0, 0.0).
         */
        @SuppressLint("MissingPermission")
        override fun provideMostRecentLatLngPair(): Pair<Double, Double> =
            runCatching { provideMostRecentLocation(context) }.onFailure { XLog.w(it) }.getOrNull()
                ?.let { Pair(it.latitude, it.longitude) } ?: Pair(0.0, 0.0)

        override fun isGeocoderPresent(): Boolean = Geocoder.isPresent()

        @Suppress("DEPRECATION")
        override fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress {
            // Asks the geocoder for at most one result; a null or empty list becomes an
            // IOException, the type the geocoder itself throws on I/O failure.
            val address = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()
                ?: throw IOException("No address at $latitude, $longitude")
            // Only the matched address's own latitude and longitude are carried over.
            return GeocoderAddress(latitude = address.latitude, longitude = address.longitude)
        }

        override fun provideSdkVersion(): String = VersionHelper.sdkVersion()
    }
}
