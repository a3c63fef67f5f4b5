package io.vallelin.locs.initialize

import io.vallelin.locs.annotations.Sources

/**
 * Initialization result for Sources.
 *
 * @property info String
 * @property throwable Throwable?
 */
@Sources
data class InitializationResult(override val info: String,
                                override val throwable: Throwable?): ResultContract
