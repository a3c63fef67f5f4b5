package io.vallelin.locs.common.config

/**
 * The SDK's settings: the defaults below, overlaid by the remote settings document
 * (`{"android": {...}}`) once one has been fetched and kept.
 */
data class MainConfig(val android: DroidConfig = DroidConfig())
