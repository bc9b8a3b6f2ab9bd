/*
 * Helpers for local files: timestamp naming, existence checks, deletion, renaming and size
 * display. Renaming runs in two stages. checkRename validates the inputs and shows a toast for
 * each rejection, then the public rename builds the target in the same directory, keeps the old
 * extension through the private rename, and refuses to overwrite. Deletion is limited to paths
 * under SDCardUtil.getAppDir(). The companion holds one shared SimpleDateFormat and the
 * bytes-per-megabyte constant.
 */
package com.belvaren.screenassistant.utils

import android.content.Context
import android.widget.Toast
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.ScreenAssistantApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

//文件工具
class FileUtils {
    companion object {

        /**
         * Produces year-month-day_hour_minute_second with no colons, which isValidFileName would
         * reject.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss")
        /**
         * 1024 * 1024, used by sizeFormat2String as both threshold and divisor.
         */
        private var bytesPerMb = 1048576.0

        /**
         * 获得无后缀文件名
         */
        fun getFileNameWithoutEX(fileName: String?): String? {
            if (TextUtils.isEmpty(fileName)) {
                return ""
            }
            // Cuts at the last dot: "a.b.mp4" gives "a.b", and a name with no dot comes back
            // unchanged.
            var end = fileName!!.lastIndexOf('.')
            if (end > -1 && end < fileName.length) {
                return fileName.substring(0, end)
            } else {
                return fileName
            }
        }

        fun buildFileName(): String {
            return dateFormat.format(Date())
        }

        /**
         * 文件是否有效
         */
        fun isValid(filePath: String): Boolean {
            return !com.belvaren.module.base.util.TextUtils.isEmpty(filePath) && File(filePath).exists()
        }

        /**
         * 删除本地文件
         */
        fun delete(filePath: String?): Boolean {
            if (TextUtils.isEmpty(filePath)) return false
            val file = File(filePath!!)
            if (!file.exists()) return false
            val dir = SDCardUtil.getAppDir()
            // Only files inside the app directory are deleted; any other existing path returns
            // false and is left alone.
            if (file.startsWith(dir)) return file.delete()
            return false
        }

        /**
         * 重命名
         */
        fun rename(context: Context?, oldFile: File?, newName: String?): File? {
            if (!checkRename(context, oldFile, newName)) {
                return null
            }
            // Only the base name changes: renaming "clip.mp4" to "trip" targets "trip.mp4" in the
            // same parent directory.
            val newFileName: String? = rename(oldFile!!.name, newName)
            val dir = oldFile.parentFile
            if (dir == null || !dir.exists()) return null
            val newFile = File(dir.path + File.separator + newFileName)
            // Refuses to overwrite: an existing target shows name_exist and returns null.
            if (newFile.exists()) {
                com.belvaren.module.base.util.ToastUtils.show(context!!.getString(R.string.name_exist))
                return null
            }
            // renameTo reports failure by returning false, which also yields null here, with no
            // toast.
            if (oldFile.renameTo(newFile)) {
                return newFile
            }
            return null
        }

        /**
         * 重命名的检查条件
         */
        fun checkRename(context: Context?, oldFile: File?, newName: String?): Boolean {
            //检查文件是否存在
            if (context == null || oldFile == null || !oldFile.exists()) {
                // The toast needs a context, so with a null context the check fails without any
                // message.
                if (context != null) {
                    com.belvaren.module.base.util.ToastUtils.show(context.getString(R.string.file_not_found))
                }
                return false
            }

            //检查名称是否为空
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showToast(ScreenAssistantApplication.instance, context.getString(R.string.rename_name_empty), Toast.LENGTH_SHORT)
                return false
            }

            //检查名称是否非法
            if (!isValidFileName(newName)) {
                ToastUtils.showToast(ScreenAssistantApplication.instance, context.getString(R.string.name_invalid), Toast.LENGTH_SHORT)
                return false
            }
            return true
        }

        private fun rename(oldName: String?, newName: String?): String? {
            if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) return null
            val lastDotIndex: Int = oldName!!.lastIndexOf('.')
            // A name without an extension takes the new name as it is.
            if (lastDotIndex < 0) return newName

            // The substring keeps the dot, so "clip.mp4" with new name "trip" becomes "trip" +
            // ".mp4".
            val subOldName: String = oldName.substring(lastDotIndex)
            return newName + subOldName
        }

        private fun isValidFileName(fileName: String?): Boolean {
            if (fileName == null ) {
                return false
            }
            // The 255-character cap is checked before the pattern runs.
            if (fileName.length > 255) {
                return false
            }
            // The first character must not be whitespace or any of \ / : * ? " < > |, middle
            // characters may also be plain spaces, and the last must additionally not be a dot; so
            // a name needs at least two characters and cannot end with a dot or a space.
            val regex = Regex("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")
            return regex.matches(fileName)
        }

        fun sizeFormat2String(fileSize: Long): String {
            val fileSizeString: String
            val fileSizeDouble = fileSize.toDouble()

            // Strictly greater: 2097152 bytes prints "2.00M", exactly 1048576 prints "1024.00KB",
            // and 1536 prints "1.50KB".
            if (fileSizeDouble > bytesPerMb) {
                fileSizeString = String.format("%.2f", fileSizeDouble / bytesPerMb) + "M"
            } else {
                fileSizeString = String.format("%.2f", fileSizeDouble / 1024) + "KB"
            }

            return fileSizeString
        }

    }

}
