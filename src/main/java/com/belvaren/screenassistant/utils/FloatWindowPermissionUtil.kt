package com.belvaren.screenassistant.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

class FloatWindowPermissionUtil {
    companion object {
        /**
         * Whether the app may draw overlays; below API 23 the manifest permission is enough.
         */
        fun checkPermission(context: Context?): Boolean {
            if (context == null) return false
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
        }

        /**
         * Opens the overlay permission page for this app; false when the system has none.
         */
        fun tryJumpToPermissionPage(context: Context): Boolean {
            return try {
                context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.packageName)))
                true
            } catch (e: Exception) {
                false
            }
        }

        fun getAppDetailSettingIntent(context: Context) {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.packageName)))
        }
    }
}
