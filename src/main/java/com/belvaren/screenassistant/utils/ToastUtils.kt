/*
 * Shows a toast, or does nothing for a null context; @JvmStatic makes it a static method for Java
 * callers.
 */
package com.belvaren.screenassistant.utils

import android.content.Context
import android.widget.Toast

class ToastUtils {
    companion object {
        @JvmStatic
        fun showToast(context: Context?, text: String?, duration: Int) {
            if (context == null) return
            Toast.makeText(context, text, duration).show()
        }
    }
}
