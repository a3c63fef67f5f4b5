@file:JvmName("PermissionsUtils")
@file:Suppress("UseCheckPermission", "MemberVisibilityCanBePrivate")

package io.vallelin.utils.android.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/*
 * Helpers to check for location/bluetooth permissions.
 */

/**
 * @param context - the context to use to check for location permissions/providers.
 *
 * @param permission - the permission to check if granted/not.
 *
 * @return Boolean - whether the permission requested is <b>granted</b>.
 */
fun permissionGranted(
    context: Context,
    permission: String
): Boolean = checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * @param context - the context to use to check for location permissions/providers.
 *
 * @return Boolean - whether the coarse or the fine location permission is <b>granted</b>.
 */
fun hasLocationPermission(context: Context): Boolean =
    permissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            permissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * @param context - the context to use to determine whether both bluetooth permissions are granted.
 *
 * @return Boolean - where if **BLUETOOTH_ADMIN** and **BLUETOOTH** permissions are granted.
 */
fun hasAllBluetoothPermissions(context: Context): Boolean =
    allOfGranted(
        context,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.BLUETOOTH
    )

/**
 * Ensures both bluetooth permissions and a location permission are granted.
 *
 * @param context The [Context] on which to check for the necessary permissions.
 * @return Boolean - whether both bluetooth permissions and a location permission are granted.
 */
fun hasBtAndLocPermissions(context: Context): Boolean =
    hasAllBluetoothPermissions(context) && hasLocationPermission(context)


/**
 * Ensures not all of the bluetooth/location permissions are granted.
 *
 * @param context The [Context] on which to check for the necessary permissions.
 * @return Boolean - whether the bluetooth permissions or a location permission are missing.
 */
fun doesNotHaveAllBtAndLocPermissions(context: Context): Boolean =
    !hasBtAndLocPermissions(context)

/**This method determines whether all the permissions param passed have been granted.
 *
 * @param context - the context used to check for any permission being granted.
 *
 * @return Boolean - whether all the permissions param are granted, if **any** permission
 * has not been granted, returns false.
 */
fun allOfGranted(context: Context, vararg permissions: String): Boolean {
    // Stops at the first missing permission. With no permissions passed, this returns true.
    permissions.forEach {
        if (permissionNotGranted(context, it))
            return false
    }

    return true
}

/**This method determines whether any of the permissions param passed have been granted.
 *
 * @param context - the context used to check for any permission being granted.
 *
 * @return Boolean - whether one of the permissions param is granted, if **no** permission
 * has been granted, returns false.
 */
fun anyOfGranted(context: Context, vararg permissions: String): Boolean {
    // Stops at the first granted permission. With no permissions passed, this returns false.
    permissions.forEach {
        if (permissionGranted(context, it))
            return true
    }

    return false
}

fun permissionNotGranted(context: Context, permission: String): Boolean =
    !permissionGranted(context, permission)

/**
 * True only when neither coarse nor fine location is granted.
 */
fun locationPermissionNotGranted(context: Context): Boolean = !hasLocationPermission(context)

/**
 * Context.checkSelfPermission exists only from API 23 (M) onward.
 */
fun isApi23AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun checkSelfPermission(context: Context, permission: String): Int =
    context.run {
        when {
            isApi23AndAbove() -> {
                checkSelfPermission(
                    permission
                )
            }

            else -> {
                // Below API 23 permissions are granted at install time, so asking the package
                // manager about this app's own package gives the same answer.
                packageManager.checkPermission(
                    permission,
                    packageName
                )
            }
        }
    }
