package com.belvaren.screenassistant.utils

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.share.QQShareContent
import com.belvaren.screenassistant.share.QQSharedManager
import com.belvaren.screenassistant.share.WXShareContent
import com.belvaren.screenassistant.share.WXShareManager

class UiUtil {
    companion object {
        /** Kept for the WeChat client, which holds its context for the app's lifetime. */
        private var application: Application? = null

        fun setApplication(application: Application) {
            Companion.application = application
        }

        /**
         * The invite dialog: shares the app name, summary and url as a web page to a WeChat friend,
         * WeChat Moments, QQ or Qzone. context must be an Activity (the QQ client needs one).
         */
        fun shareDialog(context: Context?, summary: String, url: String) {
            if (!ContextUtil.isValid(context)) return
            val title = context!!.getString(R.string.app_name)
            val targets = arrayOf(context.getString(R.string.share_wechat_friend), context.getString(R.string.share_wechat_moments),
                    context.getString(R.string.share_qq), context.getString(R.string.share_qzone))
            AlertDialog.Builder(context)
                    .setTitle(R.string.setting_invitedfriend)
                    .setItems(targets) { _, which ->
                        if (which < 2) {
                            val wx = WXShareManager.getInstance(application ?: context.applicationContext)
                            val content = WXShareContent(WXShareManager.WXShareType.ACTION_SHARE_WEBPAGE,
                                    title, summary, url, null, null)
                            if (which == 0) wx.shareToWX(content) else wx.shareToWXGroup(content)
                        } else {
                            val qq = QQSharedManager.getInstance(context)
                            val content = QQShareContent(QQSharedManager.QQShareType.ACTION_PIC_AND_CON,
                                    title, title, summary, url, null, null, ArrayList())
                            if (which == 2) qq.sharedToQQ(content) else qq.sharedToQzone(content)
                        }
                    }
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show()
        }
    }
}
