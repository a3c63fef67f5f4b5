/*
 * Wraps channel payloads, with one singleton marker that tells listeners to stop.
 */
package io.vallelin.utils.core.coroutines.base

sealed class ChannelElement<T>

class Element<T>(val element: T) : ChannelElement<T>()

object CancellationElement : ChannelElement<Nothing>()
