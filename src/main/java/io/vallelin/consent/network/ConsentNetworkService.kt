/*
 * Builds the consent repository and consent helper from network settings and keeps one
 * process-wide instance in INSTANCE. The constructor runs init, which stores the settings, builds
 * the shared and consent modules, creates a cached repository and a ConsentHelper, and then
 * publishes the object as INSTANCE. The companion offers several ways to get that instance.
 * initialize refuses to run when an instance already exists. forceInitialize always replaces the
 * instance. getOrInitialize and initializeIfNeeded return any existing instance. The cached
 * recommended UI info lives on the current instance's repository, so replacing or reinitializing
 * the service drops it.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.modules.ConsentModule
import io.vallelin.consent.network.modules.SharedModule
import io.vallelin.consent.network.repositories.ConsentRepositoryCached
import io.vallelin.consent.network.repositories.ConsentRepositoryContract
import io.vallelin.utils.core.geocoding.GeocoderAddress
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ConsentNetworkService(
    networkSettings: ConsentNetworkSettings,
    debug: Boolean,
    fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress(),
) {

    /** The address the last init was given. */
    @Volatile
    var fallbackGeocoderAddress: GeocoderAddress = fallbackGeocoderAddress
        private set

    /**
     * This is assigned in init, which the constructor always runs, so it is set on every
     * constructed instance.
     */
    lateinit var consentHelper: ConsentContract
    internal lateinit var consentRepository: ConsentRepositoryContract

    @Volatile
    var networkSettings: ConsentNetworkSettings = networkSettings

    @Volatile
    var debug: Boolean = debug

    /**
     * The init block comes after the property initializers, so the fields it reads already hold
     * the constructor arguments.
     */
    init {
        init(this.networkSettings, this.debug, fallbackGeocoderAddress)
    }

    /**
     * Rebuilds the modules, repository and helper in place on this same object and makes it
     * INSTANCE. By default it keeps the previous fallback address.
     */
    @Synchronized
    fun reinitialize(
        config: ConsentNetworkSettings,
        debug: Boolean,
        fallbackGeocoderAddress: GeocoderAddress = this.fallbackGeocoderAddress,
    ): ConsentNetworkService {
        return this.apply {
            init(config, debug, fallbackGeocoderAddress)
        }
    }

    @Synchronized
    fun init(
        consentNetworkSettings: ConsentNetworkSettings,
        debug: Boolean,
        fallbackGeocoderAddress: GeocoderAddress,
    ) {
        networkSettings = consentNetworkSettings
        this.debug = debug
        this.fallbackGeocoderAddress = fallbackGeocoderAddress

        val sharedModule = SharedModule(consentNetworkSettings, debug)
        val consentModule = ConsentModule(sharedModule)

        // Each init creates a new repository, so any previously cached recommended UI info is
        // lost.
        consentRepository = ConsentRepositoryCached(
            retrofitConsentApi = consentModule.api,
            networkSettings = consentNetworkSettings,
            serializer = sharedModule.serializer
        )

        consentHelper = ConsentHelper(
            consentRepository = consentRepository,
            providersContract = networkSettings.providersContract,
            serializer = sharedModule.serializer,
            consentSharedPreferences = networkSettings.consentSharedPreferences,
            preventSubmitSameConsent = networkSettings.preventSubmitSameConsent,
            installationTime = networkSettings.installationTime,
            useGeocoder = networkSettings.useGeocoder,
            fallbackGeocoderAddress = fallbackGeocoderAddress,
        )

        // Any call to init, including one on an older object, makes that object the shared
        // instance.
        INSTANCE = this
    }

    companion object {

        /**
         * The arguments are used only when no instance exists. An existing instance is returned as
         * it is, even if its settings differ.
         */
        @Synchronized
        fun getOrInitialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress(),
        ): ConsentNetworkService = INSTANCE ?: run {
            val newInstance = ConsentNetworkService(networkSettings, debug, fallbackGeocoderAddress)
            INSTANCE = newInstance
            newInstance
        }

        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT =
            "Client is not yet initialized. Please call ConsentNetworkService.initialize(networkSettings, debug)"

        /**
         * Only the INSTANCE getter uses this mutex. The getter blocks the calling thread with
         * runBlocking until the lock is free. The setter writes the field directly.
         */
        private val mutex = Mutex()

        // Reads of the shared instance are guarded by the mutex.
        @Volatile
        var INSTANCE: ConsentNetworkService? = null
            get() = runBlocking { mutex.withLock { field } }

        /**
         * Throws IllegalStateException until one of the initializers has run.
         */
        @Synchronized
        fun get(): ConsentNetworkService = INSTANCE
            ?: throw IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)

        @Synchronized
        fun getCachedRecommendedUiElementsOrNull(): RecommendedUiInfoResult? {
            // Returns null when no service has been initialized.
            return INSTANCE?.consentRepository?.cachedRecommendedUiInfo
        }

        @Synchronized
        fun setCachedRecommendedUiElementsOrNull(recommendedUiInfoResult: RecommendedUiInfoResult) {
            // Does nothing when no service has been initialized.
            INSTANCE?.consentRepository?.cachedRecommendedUiInfo = recommendedUiInfoResult
        }

        @Synchronized
        fun getOrNull(): ConsentNetworkService? {
            return INSTANCE
        }

        /**
         * @throws IllegalStateException if service is already initialized. To overwrite use ConsentNetworkService.reinitialize or
         * ConsentNetworkService.forceInitialize
         */
        @Synchronized
        @Throws(IllegalStateException::class)
        fun initialize(networkSettings: ConsentNetworkSettings, debug: Boolean): ConsentNetworkService {
            // The check and the creation both run under the companion lock, so two concurrent
            // initialize calls cannot both pass the check.
            if (isInitialized()) {
                throw IllegalStateException("Already initialized.")
            }
            return forceInitialize(networkSettings, debug)
        }

        @Synchronized
        fun forceInitialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress(),
        ): ConsentNetworkService {
            // The default fallback address is a fresh GeocoderAddress, not the previous instance's
            // address. The constructor already sets INSTANCE, and apply sets it again to the same
            // object.
            return ConsentNetworkService(networkSettings, debug, fallbackGeocoderAddress).apply {
                INSTANCE = this
            }
        }

        @Synchronized
        fun initializeIfNeeded(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress(),
        ): ConsentNetworkService {
            return getOrInitialize(networkSettings, debug, fallbackGeocoderAddress)
        }

        @Synchronized
        fun isInitialized(): Boolean = INSTANCE != null

        @Synchronized
        fun isNotInitialized(): Boolean = !isInitialized()
    }
}
