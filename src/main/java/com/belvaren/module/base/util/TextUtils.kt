/*
 * True for null or zero-length text; whitespace-only text counts as non-empty.
 */
package com.belvaren.module.base.util

class TextUtils {

    companion object {

        fun isEmpty(str: CharSequence?): Boolean {
            return str == null || str.isEmpty()
        }
    }
}
