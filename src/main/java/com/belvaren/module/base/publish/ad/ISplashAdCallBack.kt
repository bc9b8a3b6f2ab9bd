/*
 * Single-method callback interface for splash ads, exposing only jump2MainActivity.
 */
package com.belvaren.module.base.publish.ad

interface ISplashAdCallBack {
    fun jump2MainActivity()
}
