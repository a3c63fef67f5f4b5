/*
 * Activity that forwards each permission result to AndroidValleLin after the default handling,
 * passing the permissions and grant results but not the request code.
 */
package io.vallelin.locs.initialize.activities

import android.app.Activity
import io.vallelin.locs.initialize.AndroidValleLin

class ValleLinActivity: Activity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AndroidValleLin.onRequestPermissionsResult(this, permissions, grantResults)
    }

}
