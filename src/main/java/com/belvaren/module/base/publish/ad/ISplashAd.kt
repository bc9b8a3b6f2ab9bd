/*
 * Splash-ad contract built on the lifecycle hooks: an implementation is set up through init with a
 * Builder of nullable settings and callbacks, fetchAd loads an ad, and getAdPlatform returns a
 * platform key.
 */
package com.belvaren.module.base.publish.ad

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

interface ISplashAd : ISplashLifeCycle {

    companion object {

        val AD_PLATFORM_GDT = "AD_PLATFORM_GDT"

        val AD_PLATFORM_ADMOB = "AD_PLATFORM_ADMOB"

    }

    fun init(builder: ISplashAd.Builder)

    fun fetchAd()

    fun getAdPlatform() : String

    class Builder {
        var context: Context? = null
        var adContainer: ViewGroup? = null
        var adSkipView: TextView? = null
        var appId: String? = null
        var splashAdId: String? = null
        var iSplashAdCallBack: ISplashAdCallBack? = null
        var iGdtAdCallBack: IGdtAdCallBack? = null
    }
}
