package com.belvaren.screenassistant.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belvaren.screenassistant.help.HelpActivity
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.screenshot.ScreenShotPreviewActivity

class ActivityJumpUtil {
    companion object {
        /** Intent extra: MainActivity's page, one of the *_TAB values (the pager index). */
        const val SELECTED_TAB = "SELECTED_TAB"
        /** Intent extra / argument: the video page's sub-tab, a VIDEO_TAB_* value. */
        const val VIDEO_SELECTED_TAB = "VIDEO_SELECTED_TAB"

        const val VIDEO_TAB = 0
        const val HOME_TAB = 1
        const val DEFAULT_SELECTED_TAB = HOME_TAB

        const val VIDEO_TAB_DO_NOTHING = -1
        const val VIDEO_TAB_VIDEO = 0

        /**
         * Brings the existing MainActivity to the front (onNewIntent) with the given page and
         * video sub-tab.
         */
        fun jump2MainActivity(context: Context?, selectedTab: Int, videoSelectedTab: Int) {
            val intent = Intent(context ?: return, MainActivity::class.java)
            intent.putExtra(SELECTED_TAB, selectedTab)
            intent.putExtra(VIDEO_SELECTED_TAB, videoSelectedTab)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            start(context, intent)
        }

        fun jump2Launcher(context: Context?) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            start(context, intent)
        }

        fun jump2HelpActivity(context: Context?) {
            start(context, Intent(context ?: return, HelpActivity::class.java))
        }

        fun jump2ScreenShotPreviewActivity(context: Context?, path: String?) {
            val intent = Intent(context ?: return, ScreenShotPreviewActivity::class.java)
            intent.putExtra(ScreenShotPreviewActivity.EXTRA_PATH, path)
            start(context, intent)
        }

        // Outside an activity (service, float window) a new task is needed.
        private fun start(context: Context?, intent: Intent) {
            if (context == null) return
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
