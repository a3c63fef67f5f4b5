/*
 * Stateless helpers: one resolves an optional string resource, the other opens a url with an
 * ACTION_VIEW intent.
 */
package io.vallelin.consent.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

object ConsentAndroidUtils {

    /** The string of [resId], or null when there is none. */
    fun getStringOrNull(context: Context, @StringRes resId: Int?): String? = resId?.let { context.getString(it) }

    fun startActivityForActionViewUri(activity: Activity, url: String) {
        // The url is parsed as given, and the system picks the app that handles it.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
