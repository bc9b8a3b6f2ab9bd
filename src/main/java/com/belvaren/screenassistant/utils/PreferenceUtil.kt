/*
 * Thin wrappers over the default SharedPreferences of the given Context, reading a string or
 * boolean with a fallback and writing a boolean.
 */
package com.belvaren.screenassistant.utils

import android.content.Context
import android.preference.PreferenceManager

@Deprecated("use com.belvaren.module.base.util.PreferenceUtil")
class PreferenceUtil {
    companion object {
        /**
         * An absent key yields defaultValue; the nullable return follows the platform getString
         * signature.
         */
        fun getStringValue(context: Context, key: String, defaultValue: String): String? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getString(key, defaultValue)
        }

        fun setBooleanValue(context: Context, key: String, value: Boolean): Boolean {
            val preferencesEditor =
                PreferenceManager.getDefaultSharedPreferences(context).edit()
            preferencesEditor.putBoolean(key, value)
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded, unlike apply.
            return preferencesEditor.commit()
        }

        fun getBooleanValue(context: Context, key: String, defaultValue: Boolean): Boolean {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getBoolean(key, defaultValue)
        }
    }
}
