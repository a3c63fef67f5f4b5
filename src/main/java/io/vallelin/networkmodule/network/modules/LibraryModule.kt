/*
 * Builds the network layer's objects on demand. The constructor holds the settings, preferences
 * and a debug flag, and each lazy property creates its object the first time it is read. Every API
 * module is built from the one SharedModule. Each repository takes its module's api, so reading a
 * repository first builds its module and the SharedModule. The companion's initialize makes a new
 * instance and stores it in INSTANCE, and a second call replaces the stored instance instead of
 * reusing it.
 */
package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.networkmodule.network.networking.beacon.BeaconRepository
import io.vallelin.networkmodule.network.networking.beacon.BeaconRepositoryImpl
import io.vallelin.networkmodule.network.networking.event.EventsRepository
import io.vallelin.networkmodule.network.networking.event.EventsRepositoryImpl
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.networking.location.LocationRepository
import io.vallelin.networkmodule.network.networking.location.LocationRepositoryImpl
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.networkmodule.network.networking.setting.SettingRepositoryImpl
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameRepository
import io.vallelin.utils.core.persistence.SharedPreferences

data class LibraryModule(
        val networkSettings: NetworkSettings,
        val sharedPreferences: SharedPreferences,
        val debug: Boolean
) {

    /**
     * Created once per LibraryModule and handed to every API module below, so they all share the
     * same network settings and debug flag.
     */
    val sharedModule: SharedModule by lazy {
        SharedModule(networkSettings, debug)
    }

    val beaconsModule: BeaconsModule by lazy {
        BeaconsModule(sharedModule)
    }

    val eventsModule: EventsModule by lazy {
        EventsModule(sharedModule)
    }

    val ipv4Module: Ipv4Module by lazy {
        Ipv4Module(sharedModule)
    }

    val locationModule: LocationModule by lazy {
        LocationModule(sharedModule)
    }

    val settingsModule: SettingsModule by lazy {
        SettingsModule(sharedModule)
    }

    val signalFrameModule: SignalFrameModule by lazy {
        SignalFrameModule(sharedModule)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///           R E P O S I T O R I E S                                                        ///
    ////////////////////////////////////////////////////////////////////////////////////////////////


    val locationsRepository: LocationRepository by lazy {
        LocationRepositoryImpl(locationModule.api)
    }

    val eventsRepository: EventsRepository by lazy {
        EventsRepositoryImpl(eventsModule.api)
    }

    val settingRepository: SettingRepository by lazy {
        // This and ipv4Repository are the only repositories that also receive sharedPreferences
        // and networkSettings directly from the constructor.
        SettingRepositoryImpl(settingsModule.api, sharedPreferences, networkSettings)
    }

    val beaconRepository: BeaconRepository by lazy {
        BeaconRepositoryImpl(beaconsModule.api)
    }

    val wirelessRegistryRepository: SignalFrameRepository by lazy {
        SignalFrameRepository(signalFrameModule.api)
    }

    val ipv4Repository: Ipv4Repository by lazy {
        // Reading this property builds ipv4Module, and through it sharedModule, before the
        // validator is taken from sharedModule.
        Ipv4Repository(sharedPreferences, ipv4Module.api,
                sharedModule.provideMyInetAddressValidator(), networkSettings)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///           I N I T I A L I Z E R                                                          ///
    ////////////////////////////////////////////////////////////////////////////////////////////////


    companion object {
        /**
         * Volatile so that a value written inside the synchronized initialize is seen by threads
         * that read INSTANCE without taking the lock.
         */
        @Volatile
        internal var INSTANCE: LibraryModule? = null

        @JvmStatic
        @Synchronized
        fun initialize(
                networkSettings: NetworkSettings,
                sharedPreferences: SharedPreferences,
                debug: Boolean): LibraryModule {
            // There is no check on INSTANCE, so every call builds a new module. Because the lazy
            // properties belong to each instance, all their objects are built again as well.
            val libraryModule = LibraryModule(
                    networkSettings,
                    sharedPreferences,
                    debug)
            INSTANCE = libraryModule
            return libraryModule
        }
    }

}
