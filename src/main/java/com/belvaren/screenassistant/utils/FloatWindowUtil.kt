/*
 * Starts, stops and queries FloatWindowService, and routes the user to grant the overlay
 * permission it needs. openFloatWindow either shows DialogUtil's permission prompt or starts the
 * service. After the prompt, on Android M and later, the overlay settings screen opens with
 * FLOATING_PERMISSION_REA_CODE, so the calling Activity receives the outcome in onActivityResult.
 * The window counts as open only when the service runs under this app's uid and
 * FloatWindowPermissionUtil still reports the permission.
 */
package com.belvaren.screenassistant.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import com.belvaren.screenassistant.floatingWindow.service.FloatWindowService

class FloatWindowUtil {
    companion object {

        /**
         * Request code passed to startActivityForResult for the overlay settings screen, for
         * callers to match on the result.
         */
        const val FLOATING_PERMISSION_REA_CODE = 1

        private fun showFloatWindow(context: Context?) {
            // Without the permission the service is not started and nothing is reported back.
            if (FloatWindowPermissionUtil.checkPermission(context) && context != null) {
                val intent = Intent(context, FloatWindowService::class.java)
                context.startService(intent)
            }
        }

        /**
         * 关闭悬浮窗
         */
        fun closeFloatWindow(context: Context?) {
            if (context != null) {
                val intent = Intent(context, FloatWindowService::class.java)
                context.stopService(intent)
            }
        }

        private fun isServiceRunning(context: Context, className: String): Boolean {
            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Integer.MAX_VALUE requests every entry; services of other uids are skipped before
            // class names are compared.
            val serviceList = manager.getRunningServices(Integer.MAX_VALUE)
            val uid = android.os.Process.myUid()
            for (serviceInfo in serviceList) {
                if (serviceInfo.uid != uid) {
                    continue
                }
                if (serviceInfo.service.className == className) return true
            }
            return false
        }

        fun isFloatWindowOpen(context: Context?): Boolean {
            if (context != null) {
                if (isServiceRunning(
                        context,
                        FloatWindowService::class.java.name
                    ) && FloatWindowPermissionUtil.checkPermission(context)
                ) {
                    return true
                }
            }
            return false
        }

        fun openFloatWindow(shouldPerAgain: Boolean, context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // When shouldPerAgain is true, only the prompt is shown and false is returned at once;
            // this call never starts the service.
            if (shouldPerAgain) {
                if (!ContextUtil.isValid(context)) {
                    return false
                }
                DialogUtil.showScreenPermissionDialog(context, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                // The Activity cast throws when context is not an Activity; the
                                // catch swallows it, so the click then opens nothing.
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                (context as Activity).startActivityForResult(
                                    intent,
                                    FLOATING_PERMISSION_REA_CODE
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            // Before M only an Activity is handled: a FloatWindowPermissionUtil
                            // permission page is tried first, and getAppDetailSettingIntent is
                            // called when that returns false.
                            if (context is Activity) {
                                if (!FloatWindowPermissionUtil.tryJumpToPermissionPage(
                                        context
                                    )
                                ) {
                                    FloatWindowPermissionUtil.getAppDetailSettingIntent(
                                        context
                                    )
                                }
                            }
                        }
                    }

                })
                return false
            } else {
                // Returns true even when showFloatWindow skipped the start because the permission
                // check failed.
                showFloatWindow(context)
                return true
            }
        }
    }
}
