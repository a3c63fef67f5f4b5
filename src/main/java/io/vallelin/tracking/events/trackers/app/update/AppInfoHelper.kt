/*
 * Builds an app-info event entity from device build values and the app's ApplicationInfo. Each
 * build first refreshes that ApplicationInfo from the package manager into a shared field. It also
 * reports whether a Room class can be loaded.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity
import io.vallelin.tracking.core.events.models.types.EventName

object AppInfoHelper {

  /**
   * Volatile so that a refresh on one thread is visible to readers on other threads; the field
   * stays null until the first refresh.
   */
  @Volatile
  var applicationInfo: ApplicationInfo? = null

  fun refreshApplicationInfo(context: Context, flags: Int = 0) {
    @Suppress("deprecation")
    applicationInfo = context.packageManager
        .getApplicationInfo(context.packageName, flags)
  }

  fun buildAppInfoEventEntity(context: Context, source : String, uniqueId: String) : AppInfoEventEntity {

    refreshApplicationInfo(context)

    return AppInfoEventEntity(
        osVersionInt        = Build.VERSION.SDK_INT,
        osVersionString     = Build.VERSION.RELEASE,
        minSdkVersion       = Build.VERSION.SDK_INT.let {
          // ApplicationInfo has minSdkVersion only from API 24 (N), so older devices or missing
          // info yield -1.
          when (it >= Build.VERSION_CODES.N && applicationInfo != null) {
            true  -> applicationInfo!!.minSdkVersion
            false -> -1
          }
        },
        targetSdkVersion    = when (applicationInfo != null) {
          true  -> applicationInfo!!.targetSdkVersion
          false -> -1
        },
        model               = Build.MODEL,
        manufacturer        = Build.MANUFACTURER,
        androidX            = hasAndroidX(),
        eventName           = EventName.APP_INFO_ON_UPDATE.name,
        source              = source,
        uniqueId            = uniqueId
    )
  }

  /**
   * Checks whether androidx classes are present in the classpath.
   */
  fun hasAndroidX(): Boolean {
    return isClassPresent("androidx.room.RoomDatabase")
  }

  fun isClassPresent(path: String): Boolean {
    return try {
      // Class.forName throws instead of returning null for an absent class, so the catch is what
      // produces false.
      Class.forName(path) != null
    } catch (t: ClassNotFoundException) {
      false
    }
  }

}
