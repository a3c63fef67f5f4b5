/*
 * Turns comma-separated configuration strings into lists of enum values for EventServiceSettings,
 * keeping input order and any duplicates.
 */
package io.vallelin.tracking.events

import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType

// Unknown names in the comma-separated lists are skipped.

fun enabledTrackers(types: String): List<TrackerType> = ArrayList<TrackerType>().apply {
    // Only the whole string is trimmed, so "A, B" yields " B" with a leading space, which valueOf
    // matches exactly and rejects; an empty input yields one empty token and so an empty list.
    types.trim().split(",").forEach {
        var item: TrackerType? = null
        try {
            item = TrackerType.valueOf(it)
        } catch (iare: IllegalArgumentException) {
        }
        // An item stays null when valueOf throws, which drops that token.
        item?.also { this.add(it) }
    }
}

fun trackedEvents(events: String): List<EventName> = ArrayList<EventName>().apply {
    events.trim().split(",").forEach {
        var item: EventName? = null
        try {
            item = EventName.valueOf(it)
        } catch (iare: IllegalArgumentException) {
        }
        item?.also { this.add(it) }
    }
}

fun trackedAggregations(aggregations: String): List<AggregationName> = ArrayList<AggregationName>().apply {
    aggregations.trim().split(",").forEach {
        var item: AggregationName? = null
        try {
            item = AggregationName.valueOf(it)
        } catch (iare: IllegalArgumentException) {
        }
        item?.also { this.add(it) }
    }
}
