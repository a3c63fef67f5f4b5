package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.network.networking.beacon.BeaconRepository
import io.vallelin.networkmodule.network.networking.event.EventsRepository
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.networking.location.LocationRepository
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameRepository
import io.vallelin.networkmodule.network.modules.LibraryModule
import io.vallelin.utils.core.persistence.SharedPreferences

/**
 * Interface to implement for the API service.
 */
interface NetworkService {

    //NetworkSettings
    val networkSettings: NetworkSettings

    //Preferences
    var sharedPreferences: SharedPreferences

    //Modules
    val libraryModule: LibraryModule

    //Repositories
    val locationsRepository: LocationRepository
    val settingRepository: SettingRepository
    val beaconRepository: BeaconRepository
    val signalFrameRepository: SignalFrameRepository
    val ipv4Repository: Ipv4Repository
    val eventsRepository: EventsRepository

    /**
     * Initialize a new client.
     *
     * @param clientSettings The [NetworkSettings] used to configure the client.
     * @param debug Whether the networking client
     * logs its traffic.
     *
     * @return An implementation of [NetworkService].
     */
    fun reinitialize(clientSettings: NetworkSettings, debug: Boolean): NetworkService

    companion object {

        /**
         * Client instance
         */
        @Volatile
        var INSTANCE: NetworkService? = null

        /**
         * Requires that client has been initialize by
         * [initialize].
         */
        @Synchronized
        fun get(): NetworkService {
            // Throws until an instance has been created, whether by a companion method or by
            // constructing NetworkServiceImpl directly.
            return INSTANCE ?: throw IllegalStateException(
                    CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)
        }

        @Synchronized
        fun getOrInitialize(settings: NetworkSettings,
                            debug: Boolean): NetworkService {

            // Once an instance exists, the arguments are ignored and the existing client is
            // returned unchanged.
            if (INSTANCE == null) {
                INSTANCE =
                        NetworkServiceImpl(settings, debug = debug)
            }

            // Non-null here, because the constructor's init also stores the new object in
            // INSTANCE.
            return INSTANCE as NetworkService
        }

        /**
         * Initialize a new client if there is not already
         * an existing one.
         *
         * @param networkSettings The [NetworkSettings] used to configure the client.
         * @param debug Whether the networking client
         * logs its traffic.
         *
         * @return An implementation of [NetworkService].
         */
        @Synchronized
        fun initializeIfNeeded(networkSettings: NetworkSettings,
                               debug: Boolean): NetworkService {

            // Same as getOrInitialize, so later calls never apply new settings.
            return getOrInitialize(networkSettings, debug)
        }

        /**
         * Initialize a new client.
         *
         * @param networkSettings The [NetworkSettings] used to configure the client.
         * @param debug Whether the networking client
         * logs its traffic.
         *
         * @return An implementation of [NetworkService].
         */
        @Synchronized
        fun initialize(networkSettings: NetworkSettings,
                       debug: Boolean): NetworkService {

            // Throws IllegalStateException if any instance exists, including one registered by a
            // direct constructor call.
            check(isNotInitialized()) { "Already initialized." }
            return forceInitialize(networkSettings, debug)
        }

        /**
         * Replaces any existing client without checking. Callers holding the old instance keep
         * using it.
         */
        @Synchronized
        fun forceInitialize(networkSettings: NetworkSettings,
                            debug: Boolean): NetworkServiceImpl {

            val service = NetworkServiceImpl(networkSettings, debug = debug)
            // The constructor has already set INSTANCE, so this assignment only repeats it under
            // the companion lock.
            INSTANCE = service
            return service
        }

        /**
         * @return True if the client has already been
         * initialized, false otherwise.
         */
        @Synchronized
        fun isInitialized(): Boolean {
            return INSTANCE != null
        }

        /**
         * @return True if the client has not yet been
         * initialized, false otherwise.
         */
        @Synchronized
        fun isNotInitialized(): Boolean {
            return !isInitialized()
        }

        //Error
        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT =
                "Client is not yet initialized. Please call NetworkService.initialize(context,networkSettings)"


    }
}
