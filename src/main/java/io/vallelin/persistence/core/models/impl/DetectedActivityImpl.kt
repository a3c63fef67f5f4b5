package io.vallelin.persistence.core.models.impl

import io.vallelin.persistence.core.models.contracts.DetectedActivityContract

/**
 * [DetectedActivityContract] implementation.
 *
 * @property [type] Int
 * @property [confidence] Int
 * @constructor
 */
data class DetectedActivityImpl(override val type: Int,
                                override val confidence: Int) : DetectedActivityContract, BaseImpl
