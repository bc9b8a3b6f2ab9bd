/*
 * Shows a long toast using the BaseModuleApplication instance, so callers need no Context.
 */
package com.belvaren.module.base.util

import android.widget.Toast
import com.belvaren.module.base.BaseModuleApplication

class ToastUtils {

    companion object {

        fun show(text : String){
            Toast.makeText(BaseModuleApplication.getInstance(), text, Toast.LENGTH_LONG).show()
        }
    }
}
