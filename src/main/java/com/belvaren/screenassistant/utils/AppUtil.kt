/*
 * Reads app metadata through PackageManager: the version code and name from the package info, and
 * the distribution channel and ad platform from manifest meta-data. isGooglePlayChannel compares
 * the channel with "googleplay".
 */
package com.belvaren.screenassistant.utils

import android.content.Context
import android.content.pm.PackageManager
import com.belvaren.screenassistant.ScreenAssistantApplication

class AppUtil {
    companion object {
        private const val CHANNEL_GOOGLEPLAY = "googleplay"

        fun getVersionCode(context: Context?): Int {
            // Returns 0 when the context is null.
            return context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionCode ?: 0
        }

        fun getVersionName(context: Context?): String? {
            return context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
        }

        fun getChannel(context: Context?): String? = getMetaData(context, "UMENG_CHANNEL")

        /**
         * Uses the application instance, so callers need no context.
         */
        fun getAdPlatForm(): String? = getMetaData(ScreenAssistantApplication.instance, "AD_PLATFORM")

        @JvmStatic
        fun isGooglePlayChannel(context: Context?): Boolean = CHANNEL_GOOGLEPLAY == getChannel(context)

        // A manifest <meta-data> value of the application, null when absent
        private fun getMetaData(context: Context?, key: String): String? {
            if (context == null) return null
            return try {
                // metaData is null when the manifest has no meta-data. toString turns a numeric
                // value such as 123 into "123".
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                        .metaData?.get(key)?.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }
}
