/*
 * The INIT name supplies both the INIT periodic work type and the enforcer's event name.
 */
package io.vallelin.locs.work.event

enum class InitWorkEvent {
    INIT
}
