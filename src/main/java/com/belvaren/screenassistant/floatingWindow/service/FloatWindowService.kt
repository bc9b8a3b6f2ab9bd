/*
 * Android Service that hosts the float window. It creates a FloatWindowView in onCreate and
 * forwards each lifecycle callback to it through IFloatServiceLifeCycle. It releases the view in
 * onDestroy, so the overlay lives exactly as long as the service. It is started, never bound.
 */
package com.belvaren.screenassistant.floatingWindow.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.belvaren.screenassistant.floatingWindow.IFloatServiceLifeCycle
import com.belvaren.screenassistant.floatingWindow.ui.view.FloatWindowView

/**
 * Holds the float window while it runs: created on start, removed when the service stops.
 */
class FloatWindowService : Service() {
    private var floatWindow: IFloatServiceLifeCycle? = null

    /**
     * Returning null means clients cannot bind; the service runs only through startService.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The service is the view's context, so the overlay windows belong to it.
        floatWindow = FloatWindowView(this)
        floatWindow!!.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        floatWindow?.onStartCommand(intent, flags, startId)
        // If the system kills the service, it is not restarted automatically.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        floatWindow?.onUnbind(intent)
        return super.onUnbind(intent)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        floatWindow?.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        floatWindow?.onTrimMemory(level)
    }

    override fun onDestroy() {
        // The view gets onDestroy while the service is still alive, before super.onDestroy, so its
        // windows are removed first. The reference is then cleared.
        floatWindow?.onDestroy()
        floatWindow = null
        super.onDestroy()
    }
}
