package com.belvaren.screenassistant

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.belvaren.screenassistant.screen.service.ScreenService
import com.tencent.bugly.crashreport.CrashReport
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowProcess

/**
 * The host's part that Android plays on a device, played here for Robolectric (registered in
 * robolectric.properties): before the application's onCreate goes on, the process gets the package
 * as its name (a live process whose /proc cmdline is the package name lends its pid),
 * bindService is answered with ScreenService's own binder, and Bugly's reports go to this machine.
 */
@Implements(Application::class)
class HostShadowApplication : ShadowApplication() {
    @field:RealObject
    lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        if (app !is ScreenAssistantApplication) return
        CrashReport.setServerUrl("http://127.0.0.1:9/rqd/async")
        ShadowProcess.setPid(mainProcess.pid().toInt())
        val intent = Intent(app, ScreenService::class.java)
        val service = Robolectric.buildService(ScreenService::class.java, intent).create().get()
        setComponentNameAndServiceForBindService(ComponentName(app, ScreenService::class.java), service.onBind(intent))
    }

    companion object {
        val mainProcess: java.lang.Process by lazy {
            ProcessBuilder("bash", "-c", "exec -a com.belvaren.screenassistant cat").start()
        }
    }
}
