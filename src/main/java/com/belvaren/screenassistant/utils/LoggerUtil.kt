/*
 * Writes info or error messages to Android's Log, under the fixed tag ScreenAssistant unless
 * another tag is given.
 */
package com.belvaren.screenassistant.utils

import android.util.Log

class LoggerUtil {
    companion object {
        private const val TAG = "ScreenAssistant"

        fun i(msg: String) = i(TAG, msg)

        fun i(tag: String, msg: String) {
            Log.i(tag, msg)
        }

        fun e(msg: String) {
            Log.e(TAG, msg)
        }
    }
}
