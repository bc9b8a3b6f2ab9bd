package com.belvaren.module.alipay

/**
 * The fields of the map PayTask.payV2 returns; a missing key reads as "".
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
}
