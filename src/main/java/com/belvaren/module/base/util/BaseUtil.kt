/*
 * Answers app-wide questions for other modules: whether ads should show, based on a stored payment
 * flag; whether a named channel metadata value matches; and whether an activity is on top of the
 * running task. Channel checks run isChannelEqual → getChannel → getMeteDataString, which reads
 * the manifest's application metadata through the BaseModuleApplication instance. The top-activity
 * check runs the public isTopActivity → private isTopActivity → isForeground, which compares class
 * names with the top task reported by ActivityManager.
 */
package com.belvaren.module.base.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.belvaren.module.base.BaseModuleApplication

class BaseUtil {

    companion object {

        // 判断是否显示广告
        val isShouldShowAD: Boolean
            get() {
                // Ads show whenever the payment flag reads false.
                val pay = PreferenceUtil.getBooleanValue("KEY_PREFERENCE_PAY_SUCCESS")
                return !pay
            }


        fun isChannelEqual(channelKey: String, channelValue: String): Boolean {
            // getChannel can return null, and null.equals on a non-null channelValue is false, so
            // missing metadata never matches.
            return getChannel(channelKey).equals(channelValue)
        }

        fun isTopActivity(activity: Activity?): Boolean {
            activity?.run {
                // The fully qualified runtime class name is the form that is compared with the top
                // component's className.
                val topActivityName = activity.javaClass.name
                return isTopActivity(this, topActivityName)
            } ?: run {
                // A null activity is never reported as on top.
                return false
            }
        }

        private fun isTopActivity(context: Context, activityName: String): Boolean {
            return isForeground(context, activityName)
        }

        private fun isForeground(context: Context?, className: String?): Boolean {
            if (context== null || TextUtils.isEmpty(className)) {
                return false
            }
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val list = am.getRunningTasks(1)
            if (list != null && list.size > 0) {
                val cpn = list[0].topActivity
                return className == cpn.className
            }
            return false
        }

        private fun getChannel(channelKey: String): String? {
            return getMeteDataString(channelKey)
        }

        private fun getMeteDataString(key: String): String? {
            // Requires the application instance to exist; the !! throws if it is null.
            val ctx = BaseModuleApplication.getInstance()!!
            val pkgName = ctx.packageName
            var info: ApplicationInfo? = null
            try {
                // GET_META_DATA is needed, or metaData stays unfilled.
                info = ctx.packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // A NameNotFoundException leaves info null, so the lookup returns null.
            if (info == null) {
                return null
            }
            val bundle = info.metaData
            // metaData is null when the manifest declares none, and getString returns null for a
            // missing key or a non-string value.
            return bundle?.getString(key)
        }
    }

}
