/*
 * Sends a batch of Gson tree-map events, reporting success or failure through callbacks.
 */
package io.vallelin.tracking.events.contracts

import com.google.gson.internal.LinkedTreeMap

interface EventApiContract {

    fun sendEvents(
        events: List<LinkedTreeMap<*, *>>,
        onSuccess:() -> Unit,
        onError: (Throwable) -> Unit
    )
}
