/*
 * Application that records itself as a process-wide instance on creation and starts the Tencent X5
 * web environment without a callback.
 */
package com.belvaren.module.base

import android.app.Application
import com.tencent.smtt.sdk.QbSdk

class BaseModuleApplication : Application() {
    companion object {
        var mInstance: BaseModuleApplication? = null

        fun getInstance(): BaseModuleApplication? {
            return mInstance
        }
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        QbSdk.initX5Environment(this, null)
    }
}
