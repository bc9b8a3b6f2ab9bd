package com.belvaren.module.base.publish.ad

/**
 * Events from a GDT splash ad, supplied through ISplashAd.Builder.iGdtAdCallBack.
 */
interface IGdtAdCallBack {
    /** GDT广告加载出错
     *  @param errorCode 错误码
     *  @param errorMessage 说明
     */
    fun onNoAD(errorCode: Int, errorMessage: String)
    /** 广告曝光回调 */
    fun onADExposure()
    /** 广告点击回调 */
    fun onADClicked()
    /** 广告曝光以后剩余时间回调  */
    fun onADTick(millisUntilFinished: Long)
    /** 广告获取成功 */
    fun onADPresent()
    /**
     * 广告关闭回调
     */
    fun onADDismissed()
}
