/*
 * Shares one file through the system chooser. The Builder only collects a MIME type and a content
 * Uri, and build() copies them into an immutable Share. shareBySystem() puts the Uri in an
 * ACTION_SEND intent and grants read access to the receiver.
 */
package com.belvaren.module.share

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Sends one file through the system share sheet: Builder(activity).setContentType(..).setShareFileUri(..).build().shareBySystem().
 */
class Share private constructor(private val activity: Activity, private val contentType: String?, private val shareFileUri: Uri?) {

    // Nothing to send without a Uri.
    fun shareBySystem() {
        val uri = shareFileUri ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = contentType ?: "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant, the chosen app cannot open a FileProvider content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    class Builder(private val activity: Activity) {
        private var contentType: String? = null
        private var shareFileUri: Uri? = null

        fun setContentType(contentType: String?): Builder {
            this.contentType = contentType
            return this
        }

        fun setShareFileUri(shareFileUri: Uri?): Builder {
            this.shareFileUri = shareFileUri
            return this
        }

        fun build(): Share {
            return Share(activity, contentType, shareFileUri)
        }
    }
}
