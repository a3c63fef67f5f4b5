/*
 * Answers build-type questions from one fixed constant, so isBuildConfigDebug is always false and
 * throwIfDebug never throws here.
 */
@file:JvmName("BuildConfigUtils")

package io.vallelin.locs.utils

/** The SDK ships as a release build. */
private const val BUILD_TYPE = "release"

fun isBuildConfigDebug(): Boolean = BUILD_TYPE == "debug"

fun isNotBuildConfigDebug(): Boolean = !isBuildConfigDebug()

fun isReleaseBuildConfig(): Boolean = BUILD_TYPE == "release"

/** Rethrows [throwable] in debug builds only; release builds carry on. */
fun throwIfDebug(throwable: Throwable) {
    if (isBuildConfigDebug()) throw throwable
}
