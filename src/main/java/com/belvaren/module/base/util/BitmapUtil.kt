/*
 * Loads, saves and frees bitmaps stored at local file paths. decodeBitmap decodes in two passes:
 * the first reads only the image size, and the second does a full decode with a sample size taken
 * from the integer ratios of image size to requested size. save writes a JPEG at quality 100 and
 * replaces any existing file. getBitmapFromPath decodes at full size, and doRecycledIfNot recycles
 * a bitmap only if it has not been recycled.
 */
package com.belvaren.module.base.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BitmapUtil {

    companion object {

        /**
         * 通过视图的大小对图片进行裁剪压缩
         *
         * @param imagePath 图片的绝对路径
         * @param reqWidth 所需图片的宽度
         * @param reqHeight 所需图片的高度
         * @return 适当压缩后的Bitmap
         */
        fun decodeBitmap(imagePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
            // Invalid requests return null before any file is touched.
            if (reqWidth <= 0 || reqHeight <= 0 || TextUtils.isEmpty(imagePath)) {
                return null
            }
            val options = BitmapFactory.Options()
            // 设置为true，表示解析Bitmap对象，该对象不占内存
            options.inJustDecodeBounds = true
            // In bounds-only mode decodeFile returns null and only fills outWidth and outHeight,
            // so its result is ignored.
            BitmapFactory.decodeFile(imagePath, options)
            // 得到图片的宽和高
            val picWidth = options.outWidth
            val picHeight = options.outHeight
            // A missing or undecodable file leaves non-positive dimensions.
            if (picWidth <= 0 || picHeight <= 0) {
                return null
            }
            // 缩放比例
            val widthScale = picWidth / reqWidth
            val heightScale = picHeight / reqHeight
            var scale = 1
            // 设定缩放比例大小：两个方向都至少为2时取较大者
            if (2 <= heightScale && heightScale <= widthScale) {
                scale = widthScale
            } else if (2 <= widthScale && widthScale < heightScale) {
                scale = heightScale
            }
            // 设定缩放比例
            options.inSampleSize = scale
            // 设置成false以便产生图片
            options.inJustDecodeBounds = false
            LoggerUtil.i("decodeBitmap", "picWidth:$picWidth;picHeight:$picHeight;reqWidth:$reqWidth;reqHeight:$reqHeight;widthScale:$widthScale;heightScale:$heightScale;scale:$scale")
            return BitmapFactory.decodeFile(imagePath, options)
        }

        fun save(filePath: String?, bmp: Bitmap?): Boolean {
            if (TextUtils.isEmpty(filePath) || bmp == null) {
                return false
            }
            val f = File(filePath)
            if (f.exists()) {
                // An existing file is deleted first; otherwise the missing parent directories are
                // created.
                f.delete()
            } else {
                val dirs = f.parentFile
                if (!dirs.exists()) {
                    dirs.mkdirs()
                }
            }
            try {
                val fos = FileOutputStream(f)
                // JPEG output drops any alpha channel.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }

            return true
        }

        /***
         * 加载本地bitmap
         */
        fun getBitmapFromPath(filePath: String?): Bitmap? {
            return if (TextUtils.isEmpty(filePath)) {
                null
            } else BitmapFactory.decodeFile(filePath)
        }

        /**
         * 如果没有recycle过，则需要做一次回收操作。
         * @param bitmap
         */
        fun doRecycledIfNot(bitmap: Bitmap) {
            // After this the bitmap must not be drawn or read.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

}
