package io.vallelin.locs.annotations

/** Marks the SDK's public entry points and the results they hand out. */
annotation class Sources
