/*
 * AppCompatActivity variant of the same bridge: after the superclass handles a permission result,
 * the permission names and grant results go to AndroidValleLin, without the request code.
 */
package io.vallelin.locs.initialize.activities

import androidx.appcompat.app.AppCompatActivity
import io.vallelin.locs.initialize.AndroidValleLin

class ValleLinAppCompatActivity: AppCompatActivity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AndroidValleLin.onRequestPermissionsResult(this, permissions, grantResults)
    }

}
