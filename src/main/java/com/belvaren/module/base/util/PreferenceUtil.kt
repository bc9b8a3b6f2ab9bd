/*
 * Reads and writes booleans in the application's default shared preferences, obtained through
 * BaseModuleApplication.getInstance(). A key that was never written reads as false. Writes use
 * apply, so they are saved in the background.
 */
package com.belvaren.module.base.util

import android.preference.PreferenceManager
import com.belvaren.module.base.BaseModuleApplication

class PreferenceUtil {

    companion object {

        fun getBooleanValue(key: String): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(BaseModuleApplication.getInstance()).getBoolean(key, false)
        }

        fun setBooleanValue(key: String, value: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(BaseModuleApplication.getInstance()).edit().putBoolean(key, value).apply()
        }
    }
}
