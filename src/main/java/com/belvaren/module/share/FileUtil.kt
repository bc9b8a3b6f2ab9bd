package com.belvaren.module.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class FileUtil {

    companion object {

        /**
         * A content Uri for file from the app's FileProvider ("<packageName>.fileprovider"), or null when
         * there is no context, the file is missing or lies outside the provider's roots. Every type is served the same way.
         */
        fun getFileUri(context: Context?, type: String?, file: File): Uri? {
            if (context == null || !file.exists()) {
                return null
            }
            return try {
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            }
        }
    }
}
