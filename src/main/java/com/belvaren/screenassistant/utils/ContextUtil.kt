package com.belvaren.screenassistant.utils

import android.app.Activity
import android.content.Context

class ContextUtil {
    companion object {
        /**
         * False for null and for an activity that is finishing or destroyed (no dialog may be shown on it).
         */
        fun isValid(context: Context?): Boolean {
            if (context == null) return false
            if (context is Activity) return !context.isFinishing && !context.isDestroyed
            return true
        }
    }
}
