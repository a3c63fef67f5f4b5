package io.vallelin.networkmodule.network.networking.beacon

interface BeaconRepository {

    suspend fun sendBeacons(beacons: List<Any>)
}

class BeaconRepositoryImpl(private val api: BeaconsApi) : BeaconRepository {

    override suspend fun sendBeacons(beacons: List<Any>) = api.sendBeacons(beacons)
}
