/*
 * Empty abstract base type for payment entities such as AliPayEntity.
 */
package com.belvaren.module.base.publish.pay

abstract class PayEntity  {
}
