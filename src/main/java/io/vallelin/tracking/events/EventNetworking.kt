/*
 * Turns stored rows of any table into JSON maps and hands them to the EventApiContract in the
 * service settings, reporting the sent ids on success.
 */
package io.vallelin.tracking.events

import android.content.Context
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.persistence.db.TrackingDatabase

/** Sends stored events (rows of any of its tables) as JSON maps through the settings' EventApiContract. */
class EventNetworking(
    val appContext: Context,
    val trackingDatabase: TrackingDatabase,
    val eventServiceSettings: EventServiceSettingsContract,
    private val gson: Gson = Gson()
) : EventNetworkingContract {

    override fun sendEventsOverNetwork(
        simpleEventEntities: List<IdContract>,
        successCallback: (List<Long>) -> Unit,
        failureCallback: (Throwable) -> Unit
    ) {
        // Without an api, the failure callback runs and nothing is sent.
        val api = eventServiceSettings.eventApiContract
            ?: return failureCallback(IllegalStateException("no EventApiContract in the settings"))
        // Each row goes through a Gson tree into a LinkedTreeMap, so the api gets plain maps keyed
        // by field name.
        val events = simpleEventEntities.map { gson.fromJson(gson.toJsonTree(it), LinkedTreeMap::class.java) }
        // The ids come from the list passed in, so success reports every input id.
        api.sendEvents(events, { successCallback(simpleEventEntities.map { it.id }) }, failureCallback)
    }
}
