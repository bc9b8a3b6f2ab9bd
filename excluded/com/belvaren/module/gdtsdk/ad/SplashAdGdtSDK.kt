/*
 * Shows a GDT splash ad through the SplashAD SDK and then hands control to the host's
 * jump2MainActivity callback. init copies the builder's views, callbacks and ids into fields, and
 * onCreate then fetches the ad and shows it in the container. The SDK calls back into the listener
 * methods below, which forward to the optional IGdtAdCallBack. Both dismissal and no-ad end in
 * next(), which works with onResume and onPause through canJump so that the jump happens only
 * while the host is in the foreground.
 */
package com.belvaren.module.gdtsdk.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belvaren.module.base.publish.ad.IGdtAdCallBack
import com.belvaren.module.base.publish.ad.ISplashAd
import com.belvaren.module.base.publish.ad.ISplashAdCallBack
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class SplashAdGdtSDK : ISplashAd, SplashADListener {
    private var context: Context? = null
    private var adContainer: ViewGroup? = null
    private var adSkipView: TextView? = null
    private var iSplashAdCallBack: ISplashAdCallBack? = null
    private var iGdtAdCallBack: IGdtAdCallBack? = null
    private var appId: String? = null
    private var splashAdId: String? = null
    private var splashAD: SplashAD? = null
    /**
     * Latch shared by onResume, onPause and next(): it is false until the first onResume and is
     * reset on every pause.
     */
    private var canJump = false
    // 跳过文案
    private var SKIP_TEXT = "点击跳过 %d"

    override fun init(builder: ISplashAd.Builder) {
        adContainer = builder.adContainer
        adSkipView = builder.adSkipView
        context = builder.context
        iSplashAdCallBack = builder.iSplashAdCallBack
        iGdtAdCallBack = builder.iGdtAdCallBack
        appId = builder.appId
        splashAdId = builder.splashAdId
    }

    override fun onCreate() {
        fetchAd()
    }

    override fun onResume() {
        // The first resume only sets the latch. A later resume finds it still set only if next()
        // armed it during a pause, and then it jumps.
        if (canJump) {
            next()
        }
        canJump = true
    }

    override fun onPause() {
        canJump = false
    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun fetchAd() {
        if (context is Activity) {
            // Nothing is fetched when context is not an Activity. The !! operators throw if init
            // did not supply all five values, and a fetch delay of 0 is passed on.
            fetchSplashAD(context as Activity, adContainer!!, adSkipView!!, appId!!, splashAdId!!, this, 0)
        }
    }

    override fun getAdPlatform(): String {
        return ISplashAd.AD_PLATFORM_GDT
    }

    override fun onADPresent() {
        adSkipView!!.visibility = View.VISIBLE
        if (iGdtAdCallBack != null) {
            iGdtAdCallBack!!.onADPresent()
        }
    }

    override fun onADClicked() {
        if (iGdtAdCallBack != null) {
            iGdtAdCallBack!!.onADClicked()
        }
    }

    override fun onADTick(millisUntilFinished: Long) {
        if (iGdtAdCallBack != null) {
            iGdtAdCallBack!!.onADTick(millisUntilFinished)
        }
        // Seconds are rounded, so 4600 ms left gives 4.6, which rounds to 5 and fills the %d in
        // SKIP_TEXT.
        adSkipView!!.text = String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f))
    }

    override fun onADDismissed() {
        if (iGdtAdCallBack != null) {
            iGdtAdCallBack!!.onADDismissed()
        }
        // While the splash is paused, next() only arms the latch and onResume jumps.
        next()
    }

    override fun onNoAD(error: AdError) {
        if (iGdtAdCallBack != null) {
            iGdtAdCallBack!!.onNoAD(error.errorCode, error.errorMsg)
        }
        next()
    }

    override fun onADExposure() {
        if (iGdtAdCallBack != null) {
            iGdtAdCallBack!!.onADExposure()
        }
    }

    override fun onADLoaded(expireTimeInMillis: Long) {

    }

    private fun fetchSplashAD(activity: Activity, adContainer: ViewGroup, skipContainer: View, appId: String, posId: String,
                              adListener: SplashADListener, fetchDelay: Int) {
        // The skip view goes to the SDK as its skip control and is made visible in onADPresent.
        splashAD = SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay)
        splashAD!!.fetchAndShowIn(adContainer)
    }

    private fun next() {
        // Jumps only when the latch is set. Otherwise it sets the latch, so the next call here or
        // in onResume does the jump.
        if (canJump) {
            if (iSplashAdCallBack != null) {
                iSplashAdCallBack!!.jump2MainActivity()
            }
        } else {
            canJump = true
        }
    }
}
