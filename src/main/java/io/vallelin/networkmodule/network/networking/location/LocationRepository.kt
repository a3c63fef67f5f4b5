package io.vallelin.networkmodule.network.networking.location

interface LocationRepository {

    suspend fun sendLocations(locations: List<Any>)
}

class LocationRepositoryImpl(private val api: LocationsApi) : LocationRepository {

    override suspend fun sendLocations(locations: List<Any>) = api.sendLocations(locations)
}
