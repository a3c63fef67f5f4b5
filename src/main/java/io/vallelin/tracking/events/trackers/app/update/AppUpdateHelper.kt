/*
 * Detects the broadcast sent when this app's own package is updated.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Intent

object AppUpdateHelper {

  fun isMyPackageReplaced(intent: Intent) = Intent.ACTION_MY_PACKAGE_REPLACED == intent.action
}
