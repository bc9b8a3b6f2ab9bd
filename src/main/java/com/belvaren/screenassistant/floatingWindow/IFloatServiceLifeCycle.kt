package com.belvaren.screenassistant.floatingWindow

import android.content.Intent

/**
 * The float window service's lifecycle, forwarded to the view that owns the overlay windows.
 */
interface IFloatServiceLifeCycle {
    fun onCreate()
    fun onStartCommand(intent: Intent?, flags: Int, startId: Int)
    fun onUnbind(intent: Intent?)
    fun onLowMemory()
    fun onTrimMemory(level: Int)
    fun onDestroy()
}
