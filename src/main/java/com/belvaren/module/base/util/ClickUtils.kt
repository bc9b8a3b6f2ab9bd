/*
 * Reports whether this read comes within 1000 ms of the previous read of the same property.
 */
package com.belvaren.module.base.util

class ClickUtils {

    companion object {

        private var lastClickTime: Long = 0

        /**
         * 判断按钮是否快速点击
         */
        val isFastDoubleClick: Boolean
            get() {
                val currentTime = System.currentTimeMillis()
                val flag = currentTime - lastClickTime <= 1000
                // Every read moves the timestamp, so reading the property has a side effect.
                lastClickTime = currentTime
                return flag
            }
    }

}
