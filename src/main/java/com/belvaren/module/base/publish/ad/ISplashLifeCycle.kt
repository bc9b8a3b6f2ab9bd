/*
 * Lifecycle hooks that a splash ad receives; ISplashAd extends this interface.
 */
package com.belvaren.module.base.publish.ad

interface ISplashLifeCycle {
    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onCreate()
}
