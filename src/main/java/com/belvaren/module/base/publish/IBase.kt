/*
 * Declares the base module's service: an init step that takes a Builder of title bar and payment
 * settings, and launchers for the reward and browser screens.
 */
package com.belvaren.module.base.publish

import android.content.Context
import com.belvaren.module.base.R

/**
 * Base功能接口
 */
interface IBase {
    fun init(builder: Builder)

    fun startRewardActivity(context: Context, rewardSubject: String?)

    fun startBrowserActivity(context: Context, title: String, uriString: String)

    class Builder {
        var titleBarBg = R.color.base_title_bar_bg
        var titleBarHeight = 0
        var aliPayServerUrl: String? = null
    }
}
