package com.belvaren.screenassistant.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.SystemClock

class ScreenShotUtil {
    companion object {
        private const val FRAME_TIMEOUT = 2000L

        /**
         * One frame of the projection as a Bitmap: mirrors the screen into an ImageReader and waits
         * up to FRAME_TIMEOUT ms for an image. Null without a projection or a frame; a
         * SecurityException from createVirtualDisplay reaches the caller.
         */
        fun shortcut(context: Context, mediaProjection: MediaProjection?): Bitmap? {
            if (mediaProjection == null) return null
            val width = ScreenUtils.getScreenWidth(context)
            val height = ScreenUtils.getScreenHeight(context)
            val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
            val display = mediaProjection.createVirtualDisplay("SCREENSHOT", width, height,
                    ScreenUtils.getScreenDensityDpi(context), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    reader.surface, null, null)
            try {
                val end = SystemClock.uptimeMillis() + FRAME_TIMEOUT
                var image: Image? = reader.acquireLatestImage()
                while (image == null && SystemClock.uptimeMillis() < end) {
                    Thread.sleep(50)
                    image = reader.acquireLatestImage()
                }
                if (image == null) return null
                try {
                    return toBitmap(image, width, height)
                } finally {
                    image.close()
                }
            } finally {
                display?.release()
                reader.close()
            }
        }

        // The plane's rows may be padded past width; the padding is cut off.
        private fun toBitmap(image: Image, width: Int, height: Int): Bitmap {
            val plane = image.planes[0]
            val bitmap = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(plane.buffer)
            return Bitmap.createBitmap(bitmap, 0, 0, width, height)
        }
    }
}
