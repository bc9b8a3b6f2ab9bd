/*
 * Runs an Alipay payment in two background steps: it fetches order info from a server, then passes
 * it to the Alipay SDK's PayTask. The SDK's result map comes back through mHandler and is routed
 * to the callback. init must run before pay, because it supplies the server URL, the activity and
 * the callback.
 */
package com.belvaren.module.alipay

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.belvaren.module.base.publish.pay.AliPayEntity
import com.belvaren.module.base.publish.pay.AliPayReqEntity
import com.belvaren.module.base.publish.pay.IPay
import com.belvaren.module.base.publish.pay.IPayCallBack
import com.belvaren.module.base.util.NetUtils
import java.net.URLEncoder

class AliPay : IPay {
    private val SDK_PAY_FLAG = 1

    /**
     * With no Looper argument, this Handler uses the looper of the thread that constructs AliPay,
     * so results are delivered there rather than on the worker thread.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            val resultMap = msg.obj as Map<String, String>
            val payResult = PayResult(resultMap)
            val result = payResult.result
            val resultStatus = payResult.resultStatus
            // Only status "9000" reaches onSuccess; any other status, including a missing one,
            // goes to onFailed along with the raw result.
            if (TextUtils.equals(resultStatus, "9000")) {
                iPayCallBack?.onSuccess(result)
            } else {
                iPayCallBack?.onFailed(resultStatus, result)
            }
        }
        false
    })
    private var iPayCallBack: IPayCallBack? = null
    private var activity: Activity? = null
    private var payServerUrl: String? = null

    override fun init(builder: IPay.Builder) {
        this.iPayCallBack = builder.iPayCallBack
        this.activity = builder.activity
        this.payServerUrl = builder.payServerUrl
    }

    override fun pay(aliPayReqEntity: AliPayReqEntity) {
        val runnable = Runnable {
            // The query text is appended straight after payServerUrl, so that URL must already end
            // where a parameter can begin.
            val url = payServerUrl + "money=" + URLEncoder.encode(aliPayReqEntity.money, "UTF-8") + "&" +
                "body=" + URLEncoder.encode(aliPayReqEntity.body, "UTF-8") + "&" +
                "subject=" + URLEncoder.encode(aliPayReqEntity.subject, "UTF-8")
            val orderInfo = NetUtils.readDataStr(url)
            val entity = AliPayEntity()
            entity.orderInfo = orderInfo
            startAliPay(entity)
        }
        Thread(runnable).start()
    }

    private fun startAliPay(entity: AliPayEntity) {
        val runnable = Runnable {
            val alipay = com.alipay.sdk.app.PayTask(activity)
            // payV2 blocks until the payment flow ends, which is why it runs on its own thread.
            val result = alipay.payV2(entity.orderInfo, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(runnable).start()
    }

    override fun destroy() {
        // Results posted after this still arrive, but they find no callback.
        mHandler.removeMessages(SDK_PAY_FLAG)
        iPayCallBack = null
    }
}
