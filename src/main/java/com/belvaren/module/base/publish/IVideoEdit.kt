/*
 * Contract for a video editing module: SDK setup with a file directory, launching an editor for a
 * result, and a getter for an intent extra string.
 */
package com.belvaren.module.base.publish

import android.content.Context
import androidx.fragment.app.Fragment

interface IVideoEdit {
    companion object {
        const val REQ_CODE = 10
    }

    fun initSDK(context: Context, fileDir: String)

    fun startActivityForResult(fragment: Fragment, context: Context, filePath: String, reqCode: Int)

    fun getIntentExtraStr(): String

}
