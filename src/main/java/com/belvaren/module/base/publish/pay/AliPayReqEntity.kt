/*
 * Request payload for IPay.pay, with non-null default money, subject and body.
 */
package com.belvaren.module.base.publish.pay

class AliPayReqEntity {
    var money: String = "68"
    var subject: String = "打赏"
    var body: String = "打赏"

}
