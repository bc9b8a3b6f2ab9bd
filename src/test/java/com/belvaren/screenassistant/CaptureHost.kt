package com.belvaren.screenassistant

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.Image
import android.media.ImageReader
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import com.belvaren.screenassistant.floatingWindow.service.FloatWindowService
import com.belvaren.screenassistant.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowContextImpl
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The host's part of capture, recording and the float window: what Android does on a device
 * (the capture grant, MediaRecorder's file, a mirrored frame, running a started service), played
 * for Robolectric. Shadows here are used through @Config(shadows = [...]).
 */
object CaptureHost {
    val app: Context get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Polls (up to 5 s) while background threads finish, running the main looper meanwhile. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (true) {
            idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** A fresh process, as on a device: no float window service left from an earlier test. */
    fun freshProcess() {
        floatService = null
    }

    /** The launcher MainActivity; with [grant] its capture request (18) is answered RESULT_OK. */
    fun startMain(grant: Boolean = true): ActivityController<MainActivity> {
        freshProcess()
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle() // the service connects; MainActivity checks again for the capture permission:
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (grant) answerCapture(ctl.get(), Activity.RESULT_OK)
        return ctl
    }

    /** The system's answer to the capture request: a projection token, or a refusal. */
    fun answerCapture(activity: Activity, resultCode: Int) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(18, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, resultCode,
                if (resultCode == Activity.RESULT_OK) captureResult() else null)
        idle()
    }

    fun captureResult(): Intent {
        val binder = Binder()
        val projection = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader,
                arrayOf(IMediaProjection::class.java)) { _, m, _ ->
            when (m.returnType) {
                IBinder::class.java -> binder
                java.lang.Boolean.TYPE -> true
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as IMediaProjection
        binder.attachInterface(projection, "android.media.projection.IMediaProjection")
        return Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder)
    }

    var floatService: ServiceController<FloatWindowService>? = null

    /** The system's part of start/stopService: listed as running at once, created/destroyed next. */
    fun floatServiceStarted(intent: Intent) {
        setFloatRunning(true)
        Handler(Looper.getMainLooper()).post {
            if (floatService == null) floatService = Robolectric.buildService(FloatWindowService::class.java, intent).create()
            floatService!!.startCommand(0, 1)
        }
    }

    fun floatServiceStopped() {
        setFloatRunning(false)
        Handler(Looper.getMainLooper()).post { floatService?.destroy(); floatService = null }
    }

    private fun setFloatRunning(running: Boolean) {
        val info = ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, FloatWindowService::class.java)
            uid = Process.myUid()
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(if (running) listOf(info) else emptyList())
    }
}

/** Context.startService/stopService of FloatWindowService reach the system (CaptureHost). */
@Implements(className = ShadowContextImpl.CLASS_NAME)
class HostContextImpl : ShadowContextImpl() {
    private fun isFloat(i: Intent) = i.component?.className == FloatWindowService::class.java.name

    @Implementation
    override fun startService(service: Intent): ComponentName? {
        if (isFloat(service)) CaptureHost.floatServiceStarted(service)
        return super.startService(service)
    }

    @Implementation
    override fun stopService(name: Intent): Boolean {
        if (isFloat(name)) CaptureHost.floatServiceStopped()
        return super.stopService(name)
    }
}

/** MediaRecorder as a device runs it: stop leaves a video file that the retriever can read. */
@Implements(MediaRecorder::class)
class HostMediaRecorder : ShadowMediaRecorder() {
    @Implementation
    override fun start() {
        if (refuseStart) throw IllegalStateException("start failed")
        super.start()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val path = outputPath
        File(path).writeBytes(ByteArray(2048) { it.toByte() })
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
        val frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888)
        ShadowMediaMetadataRetriever.addFrame(path, 32_500_000L, frame)
    }

    companion object {
        /** The device's recorder refuses to start (e.g. the encoder is busy). */
        var refuseStart = false

        @JvmStatic
        @Resetter
        fun resetRefusal() {
            refuseStart = false
        }
    }
}

/** The retriever's scaled frame (the video thumbnail) from the frame added for that time. */
@Implements(MediaMetadataRetriever::class)
class HostMetadataRetriever : ShadowMediaMetadataRetriever() {
    @Implementation
    fun getScaledFrameAtTime(timeUs: Long, option: Int, w: Int, h: Int, p: MediaMetadataRetriever.BitmapParams?): Bitmap? =
            getFrameAtTime(timeUs, option)?.let { Bitmap.createScaledBitmap(it, w, h, true) }
}

/** ImageReader fed by the mirroring virtual display: a (black) frame of the reader's size. */
@Implements(ImageReader::class)
class HostImageReader : ShadowImageReader() {
    @RealObject
    lateinit var reader: ImageReader

    @Implementation
    fun acquireLatestImage(): Image = object : Image() {
        val w = reader.width
        val h = reader.height
        override fun getFormat() = reader.imageFormat
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun close() {}
        override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
            private val buf: ByteBuffer = ByteBuffer.allocate(w * h * 4)
            override fun getRowStride() = w * 4
            override fun getPixelStride() = 4
            override fun getBuffer() = buf
        })
    }
}
