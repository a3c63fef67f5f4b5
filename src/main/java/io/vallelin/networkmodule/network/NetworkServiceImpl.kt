package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.network.modules.LibraryModule
import io.vallelin.networkmodule.network.networking.beacon.BeaconRepository
import io.vallelin.networkmodule.network.networking.event.EventsRepository
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.networking.location.LocationRepository
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameRepository
import io.vallelin.utils.core.persistence.SharedPreferences

/**
 * The default implementation of [NetworkService] interface.
 */
class NetworkServiceImpl(networkSettings: NetworkSettings,
                         sharedPreferences: SharedPreferences
                         = networkSettings.sharedPreferences,
                         debug: Boolean):
    NetworkService {

    //NetworkSettings
    @Volatile
    override var networkSettings: NetworkSettings = networkSettings

    //Preferences
    override var sharedPreferences: SharedPreferences = sharedPreferences

    //Modules
    override lateinit var libraryModule: LibraryModule

    //Repositories
    override lateinit var locationsRepository: LocationRepository
    override lateinit var settingRepository: SettingRepository
    override lateinit var beaconRepository: BeaconRepository
    override lateinit var signalFrameRepository: SignalFrameRepository
    override lateinit var ipv4Repository: Ipv4Repository
    override lateinit var eventsRepository: EventsRepository



    /**
     * This block runs after the property initializers above, so sharedPreferences is set before
     * init reads it. Moving it above them would make init read a null sharedPreferences.
     */
    init {
        init(networkSettings, debug)
    }

    /**
     * Rebuilds the module on the same object, so references obtained earlier see the new
     * repositories.
     */
    @Synchronized
    override fun reinitialize(clientSettings: NetworkSettings,
                              debug: Boolean): NetworkService {

        init(clientSettings, debug)
        return this
    }

    /**
     * Used to initialize the network client based on specific configurations.
     *
     * @param networkSettings the [NetworkSettings] used to configure
     * the client. Can be the same instance if already set.
     * @param debug Whether the networking client
     * logs its traffic.
     */
    @Synchronized
    fun init(networkSettings: NetworkSettings, debug: Boolean) {

        // Only the settings are replaced. sharedPreferences stays the one given at construction,
        // even if networkSettings carries different ones.
        this.networkSettings = networkSettings

        libraryModule =
                LibraryModule.initialize(networkSettings, sharedPreferences, debug)

        // These lateinit properties stay unset, and throw if read, until this copy runs.
        locationsRepository = libraryModule.locationsRepository
        settingRepository = libraryModule.settingRepository
        beaconRepository = libraryModule.beaconRepository
        signalFrameRepository = libraryModule.wirelessRegistryRepository
        ipv4Repository = libraryModule.ipv4Repository
        eventsRepository = libraryModule.eventsRepository

        // Every construction or reinit registers this object globally. This uses the instance
        // lock, not the companion lock.
        NetworkService.INSTANCE = this
    }

}
