/*
 * Payment entity subtype carrying an order-info string that starts null.
 */
package com.belvaren.module.base.publish.pay

class AliPayEntity: PayEntity() {
    var orderInfo: String? = null
}
