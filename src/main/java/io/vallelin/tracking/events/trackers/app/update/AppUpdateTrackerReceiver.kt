/*
 * Records an app-info event after this package is replaced, but only when the event service exists
 * and both the service and this tracker type are enabled in its settings.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Context
import android.content.Intent
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.trackers.TrackerManifestBroadcastReceiver
import io.vallelin.tracking.persistence.db.TrackingDatabase

/** The manifest's receiver of MY_PACKAGE_REPLACED: stores the app info when the settings enable this tracker. */
class AppUpdateTrackerReceiver : TrackerManifestBroadcastReceiver() {

    override suspend fun handleIntent(context: Context, intent: Intent, trackingDatabase: TrackingDatabase) {
        // Without an initialized EventService there are no settings to check, so the broadcast is
        // ignored.
        val settings = EventService.getOrNull()?.eventServiceSettings ?: return
        if (!settings.enabled || settings.isTrackerDisabled(TrackerType.APP_UPDATE_RECEIVER_TRACKER) ||
            !AppUpdateHelper.isMyPackageReplaced(intent)) return
        val entity = AppInfoHelper.buildAppInfoEventEntity(
            context, TrackerType.APP_UPDATE_RECEIVER_TRACKER.name, settings.uniqueIdProvider.provideUniqueId(context)
        )
        // The listener sees the entity before the insert; runCatching keeps a failing listener
        // from stopping the insert.
        runCatching { settings.dbEntityListener?.onDbEntity(entity) }
        trackingDatabase.appInfoEventDao().insertOrReplace(entity)
    }
}
