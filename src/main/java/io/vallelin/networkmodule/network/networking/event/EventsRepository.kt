package io.vallelin.networkmodule.network.networking.event

import com.google.gson.internal.LinkedTreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** Sends tracking's events, in the form of its EventApiContract. */
interface EventsRepository {

    fun sendEvents(events: List<LinkedTreeMap<*, *>>, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
}

class EventsRepositoryImpl(private val api: EventsApi) : EventsRepository {

    /** Sends in the background; a non-2xx answer comes to onError as an HttpException. */
    override fun sendEvents(events: List<LinkedTreeMap<*, *>>, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        api.sendEvents(events).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) onSuccess() else onError(HttpException(response))
            }

            override fun onFailure(call: Call<Void>, throwable: Throwable) = onError(throwable)
        })
    }
}
