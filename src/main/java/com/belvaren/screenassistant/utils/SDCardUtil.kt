package com.belvaren.screenassistant.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import com.belvaren.screenassistant.ScreenAssistantApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The app's folders, under its external files dir (internal files dir when no external storage):
 * <files>/ScreenAssistant/{video,screenshot,cover}. Each getter creates its folder.
 */
class SDCardUtil {
    companion object {
        fun getAppDir(): String = dir(null)

        fun getVideoDir(): String = dir(Constants.VIDEO_COMMON_NAME)

        fun getScreenShotDir(): String = dir(Constants.SCREENSHOT_COMMON_NAME)

        val videoCoverDir: String
            get() = dir("cover")

        private fun dir(sub: String?): String {
            val context = ScreenAssistantApplication.instance!!
            var d = File(context.getExternalFilesDir(null) ?: context.filesDir, Constants.APP_NAME)
            if (sub != null) d = File(d, sub)
            d.mkdirs()
            return d.absolutePath
        }

        /**
         * The images (png, jpg) in dir, null when it cannot be listed.
         */
        fun getPicFiles(dir: String): List<File>? {
            return File(dir).listFiles { f ->
                f.isFile && f.name.substringAfterLast('.').lowercase() in arrayOf("png", "jpg", "jpeg")
            }?.toList()
        }

        /**
         * Saves bitmap as a png under a date name in the screenshot folder and hands it to the
         * media scanner; returns its path, "" when there is no bitmap or writing failed.
         */
        fun saveImage2Gallery(context: Context, bitmap: Bitmap?): String {
            if (bitmap == null) return ""
            val file = File(getScreenShotDir(), FileUtils.buildFileName() + ".png")
            try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            }
            MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("image/png"), null)
            return file.path
        }
    }
}
