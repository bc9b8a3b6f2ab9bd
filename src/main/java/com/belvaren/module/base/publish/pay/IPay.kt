/*
 * Payment contract: init with a Builder holding activity, callback and server URL, then pay, then
 * destroy.
 */
package com.belvaren.module.base.publish.pay

import android.app.Activity

interface IPay {

    fun init(builder: IPay.Builder)

    fun pay(entity: AliPayReqEntity)

    fun destroy()

    class Builder {
        var activity: Activity? = null
        var iPayCallBack: IPayCallBack? = null
        var payServerUrl: String? = null
    }
}
