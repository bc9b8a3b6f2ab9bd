/*
 * Converts dp to pixels, rounded to nearest: 20dp at density 2.75 gives 55.
 */
package com.belvaren.module.base.util

import android.content.Context

class DisplayUtil {

    companion object {

        fun dip2px(context: Context, dpValue: Float): Int {
            return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
