/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.belvaren.screenassistant.utils

class TextUtils {
    companion object {
        fun isEmpty(str: CharSequence?): Boolean {
            return str == null || str.isEmpty()
        }
    }
}
