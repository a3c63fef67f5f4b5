/*
 * The single constant EMPTY, for code that needs an enum value but has no event.
 */
package io.vallelin.locs.work.event

/** Work that carries no event of its own. */
enum class EmptyWorkEvent {
    EMPTY
}
