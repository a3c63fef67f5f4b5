/*
 * Three process-state events: entering memory, entering the foreground and entering the
 * background.
 */
package io.vallelin.locs.models

/** Process events the SDK records as work reports. */
enum class TrackableEvent {
    ENTERED_MEMORY,
    ENTERED_FOREGROUND,
    ENTERED_BACKGROUND
}
