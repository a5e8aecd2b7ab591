package com.ssschool.Utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object MarshMallowPermissionUtils {

    // Used both as permission request codes and as activity request codes; kept apart from the
    // Google sign-in code (9001).
    const val CAMERA_REQUEST_CODE = 1001
    const val GALLERY_REQUEST_CODE = 1002
    const val PDF_REQUEST_CODE = 1003

    fun checkPermissionToReadExternalStorage(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for read access only: the callers' GALLERY_REQUEST_CODE handlers reopen the gallery
     * when a write grant comes back under that code.
     */
    fun requestPermissionToReadExternalStorage(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), GALLERY_REQUEST_CODE
        )
    }
}
