/*
 * Checks for unsigned digits with an optional fraction: "12" and "3.5" match, "-1" and ".5" do
 * not.
 */
package com.belvaren.module.base.util

import java.util.regex.Pattern

class StringUtil {

    companion object {

        /**
         * 判断字符串是否是数字
         */
        fun isNumeric(str: String?): Boolean {
            val pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?")
            val isNum = pattern.matcher(str)
            return isNum.matches()
        }
    }
}
