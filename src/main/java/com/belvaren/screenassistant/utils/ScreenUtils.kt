/*
 * Reads the default display's width, height and density (dpi). Each call does its own metrics
 * lookup through metrics().
 */
package com.belvaren.screenassistant.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

class ScreenUtils {
    companion object {
        fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

        fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

        fun getScreenDensityDpi(context: Context?): Int = metrics(context).densityDpi

        // Real size of the default display, system bars included, as a recording captures it.
        private fun metrics(context: Context?): DisplayMetrics {
            // A null context, or one that yields no WindowManager, falls back to the system
            // resources' metrics rather than the display's real size.
            val wm = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                    ?: return Resources.getSystem().displayMetrics
            val dm = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(dm)
            return dm
        }
    }
}
