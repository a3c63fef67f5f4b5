/*
 * A base receiver that moves work out of onReceive: subclasses implement handleIntent, which runs
 * inside doAsyncWork with the shared TrackingDatabase instance.
 */
package io.vallelin.tracking.events.trackers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.doAsyncWork

abstract class TrackerManifestBroadcastReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {

    // A null context or intent is dropped silently, so handleIntent never receives nulls.
    if (context != null && intent != null) {
      doAsyncWork {
        handleIntent(context, intent, TrackingDatabase.getInstance(context))
      }
    }
  }

  abstract suspend fun handleIntent(
    context: Context,
    intent: Intent,
    trackingDatabase: TrackingDatabase
  )
}
