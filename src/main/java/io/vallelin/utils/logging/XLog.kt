/*
 * Exposes a Forest logger, read from androidUtilitiesCore.xlog on first access and cached
 * afterwards.
 */
package io.vallelin.utils.logging

import io.vallelin.utils.core.logging.Forest

val XLog: Forest by lazy { androidUtilitiesCore.xlog }
