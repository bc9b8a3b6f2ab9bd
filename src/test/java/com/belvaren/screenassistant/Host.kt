package com.belvaren.screenassistant

import android.app.Application
import android.compat.Compatibility
import android.content.ComponentName
import android.content.Intent
import androidx.core.content.FileProvider
import com.belvaren.module.base.util.ClickUtils
import com.belvaren.screenassistant.dao.DaoManager
import com.belvaren.screenassistant.screen.service.ScreenService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowCompatibility
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowSystemClock
import android.os.SystemClock
import android.view.animation.AnimationUtils
import java.time.Duration

/**
 * The host's part that Android plays on a device, played here for Robolectric (registered in
 * robolectric.properties): before the application's onCreate goes on, the process gets the package
 * as its name (a live process whose /proc cmdline is the package name lends its pid)
 * and bindService is answered with ScreenService's own binder.
 * Each test is a new process: the statics that Robolectric keeps from earlier tests start afresh.
 */
@Implements(Application::class)
class HostShadowApplication : ShadowApplication() {
    @field:RealObject
    lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        if (app !is ScreenAssistantApplication) return
        fresh(ClickUtils::class.java, "lastClickTime", null, 0L)
        fresh(DaoManager::class.java, "helper", DaoManager.getInstance(), null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        ShadowProcess.setPid(mainProcess.pid().toInt())
        val intent = Intent(app, ScreenService::class.java)
        val service = Robolectric.buildService(ScreenService::class.java, intent).create().get()
        setComponentNameAndServiceForBindService(ComponentName(app, ScreenService::class.java), service.onBind(intent))
    }

    private fun fresh(cls: Class<*>, field: String, owner: Any?, value: Any?) =
            cls.getDeclaredField(field).apply { isAccessible = true }.set(owner, value)

    companion object {
        val mainProcess: java.lang.Process by lazy {
            ProcessBuilder("bash", "-c", "exec -a com.belvaren.screenassistant cat").start()
        }
    }
}

/**
 * Host part: on a device time passes while an animation re-posts itself frame by frame (the refresh
 * header's Scroller); Robolectric's paused clock stands still, so such an animation never ends and every
 * idle of the main looper spins. Each read of the animation clock lets one millisecond pass.
 */
@Implements(AnimationUtils::class)
class HostAnimationClock {
    companion object {
        @JvmStatic
        @Implementation
        fun currentAnimationTimeMillis(): Long {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1))
            return SystemClock.uptimeMillis()
        }
    }
}

/**
 * A device enables the rule that a media projection needs a callback before its virtual display
 * (MediaProjection.MEDIA_PROJECTION_REQUIRES_CALLBACK) only from target SDK 34, where Robolectric
 * enables it for every target.
 */
@Implements(value = Compatibility::class, isInAndroidSdk = false)
class HostCompatibility {
    companion object {
        private val robolectric = ShadowCompatibility::class.java
                .getDeclaredMethod("isChangeEnabled", Long::class.java).apply { isAccessible = true }

        @JvmStatic
        @Implementation
        fun isChangeEnabled(changeId: Long): Boolean =
            if (changeId == 269849258L) RuntimeEnvironment.getApplication().applicationInfo.targetSdkVersion >= 34
            else robolectric.invoke(null, changeId) as Boolean
    }
}
