/*
 * Forwards info-level messages to Android Log under the given tag.
 */
package com.belvaren.module.base.util

import android.util.Log

class LoggerUtil {

    companion object {

        fun i(tag: String, msg: String) {
            Log.i(tag, msg)
        }
    }
}
