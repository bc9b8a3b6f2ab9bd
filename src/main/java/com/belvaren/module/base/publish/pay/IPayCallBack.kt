/*
 * Reports a payment outcome as a result string, or as an error code and message.
 */
package com.belvaren.module.base.publish.pay

interface IPayCallBack {
    fun onSuccess(result: String)

    fun onFailed(errorCode: String, errorMessage: String)
}
