/*
 * Android service that owns a single ScreenRemoteProxy, created lazily by whichever of
 * onStartCommand or onBind runs first and then shared by both paths. Binding clients receive that
 * proxy as their IBinder, and onDestroy asks it to tear down the screen work.
 */
package com.belvaren.screenassistant.screen.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.belvaren.screenassistant.screen.ScreenRemoteProxy
import com.belvaren.screenassistant.utils.LoggerUtil

class ScreenService : Service() {
    private var screenRemoteProxy : ScreenRemoteProxy ?= null;
    private val TAG = ScreenService::class.java.name
    override fun onCreate() {
        super.onCreate()
        LoggerUtil.i(TAG,"onCreate");
    }

    /**
     * START_STICKY asks the system to restart the service after it is killed; the new instance
     * starts with a null field and builds a new proxy here.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LoggerUtil.i(TAG,"onStartCommand");
        if (screenRemoteProxy == null){
            screenRemoteProxy = ScreenRemoteProxy(this);
        }
        return Service.START_STICKY;
    }

    /**
     * Every binding client receives the same proxy instance.
     */
    override fun onBind(intent: Intent): IBinder? {
        LoggerUtil.i(TAG,"onBind-intent:"+intent);
        if (screenRemoteProxy == null){
            screenRemoteProxy = ScreenRemoteProxy(this);
        }
        return screenRemoteProxy;
    }

    override fun onUnbind(intent: Intent): Boolean {
        LoggerUtil.i(TAG,"onUnbind-intent:"+intent);
        return super.onUnbind(intent);
    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent);
        LoggerUtil.i(TAG,"onRebind-intent:"+intent);
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggerUtil.i(TAG,"onDestroy");
        screenRemoteProxy?.destoryScreen();
    }
}
