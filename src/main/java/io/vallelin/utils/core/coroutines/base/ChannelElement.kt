package io.vallelin.utils.core.coroutines.base

sealed class ChannelElement<T>
