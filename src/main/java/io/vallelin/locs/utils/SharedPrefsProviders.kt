/*
 * Names each SDK preferences file in one place. Every provider opens it in private mode on the
 * application context and wraps it in the utils SharedPreferences type.
 */
@file:JvmName("SharedPrefsProviders")

package io.vallelin.locs.utils

import android.content.Context
import io.vallelin.utils.android.persistence.toUtilsSharedPrefs
import io.vallelin.utils.core.persistence.SharedPreferences

private fun Context.prefs(name: String): SharedPreferences =
    applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE).toUtilsSharedPrefs()

fun provideSharedPrefs(context: Context) = context.prefs("vallelin.prefs")

fun provideEnqueuePeriodicSharedPrefs(context: Context) = context.prefs("vallelin.enqueue.periodic")

fun provideEnqueueOneTimeSharedPrefs(context: Context) = context.prefs("vallelin.enqueue.onetime")

/**
 * Both functions would compile to a static method taking one Context; the JvmName keeps their JVM
 * names apart.
 */
@JvmName("contextProvideEnqueueOneTimeSharedPrefs")
fun Context.provideEnqueueOneTimeSharedPrefs() = provideEnqueueOneTimeSharedPrefs(this)

fun provideWorkEventSharedPrefs(context: Context) = context.prefs("vallelin.work.event")

fun provideWorkManagerCleanupSharedPrefs(context: Context) = context.prefs("vallelin.workmanager.cleanup")

fun provideSharedPrefs(context: Context, name: String) = context.prefs(name)
