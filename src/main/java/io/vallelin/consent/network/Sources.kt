package io.vallelin.consent.network

/** Marks a class of the SDK's public surface. */
@Retention(AnnotationRetention.BINARY)
annotation class Sources
