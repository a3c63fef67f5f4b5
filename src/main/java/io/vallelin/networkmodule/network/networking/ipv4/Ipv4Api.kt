package io.vallelin.networkmodule.network.networking.ipv4

import retrofit2.http.GET

interface Ipv4Api {

    /** The client's public IPv4 address, as the server sees it. */
    @GET("ipv4")
    suspend fun getIpv4(): Ipv4Response
}

data class Ipv4Response(val ip: String?)
