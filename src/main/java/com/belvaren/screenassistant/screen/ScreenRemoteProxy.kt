/*
 * Records the screen to a file and takes screenshots, both through one MediaProjection, and
 * exposes this as a Binder interface. initScreen must be called first. It stores the
 * ScreenInfoParcel, which carries the capture consent result, the size and the density, and it
 * obtains the projection from that parcel. startScreen copies in the file name and path, then sets
 * up, prepares and starts a MediaRecorder. It mirrors the screen onto the recorder through a
 * virtual display. The projection, display, recorder, parcel and screening flag are shared by
 * every call, and the first registered remote callback is told when recording starts and stops.
 */
package com.belvaren.screenassistant.screen

import android.content.Context
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.RemoteCallbackList
import android.os.RemoteException

import com.belvaren.screenassistant.screen.model.ScreenInfoParcel
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.utils.ScreenShotUtil
import com.tencent.bugly.crashreport.CrashReport

class ScreenRemoteProxy(private var context: Context) : IScreenRemoteInf.Stub() {

    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null

    /**
     * RemoteCallbackList keeps callbacks from other processes and drops those whose process dies.
     */
    private val mCallBacks = RemoteCallbackList<IScreenRemoteCallBack>()

    private var mediaRecorder: MediaRecorder? = null

    private val VIRTUALDISPLAY_NAME = "VIRTUALDISPLAY_NAME"

    /**
     * Null until initScreen runs, so startScreen or reqMediaProject called earlier throw
     * NullPointerException at the `!!`.
     */
    private var parcel: ScreenInfoParcel? = null

    /**
     * Set only after the recorder has started, and cleared by stopScreen; stopScreen and
     * destoryScreen read it to decide whether stop() may be called.
     */
    private var screening = false

    /**
     * Wall-clock milliseconds at the last successful start; it is not cleared on stop.
     */
    private var screenStartTime = 0L

    override fun registerCallback(cb: IScreenRemoteCallBack) {
        mCallBacks.register(cb)
    }

    override fun unregisterCallback(cb: IScreenRemoteCallBack) {
        mCallBacks.unregister(cb)
    }

    /**
     * The parcel is stored first because reqMediaProject reads resultCode and resultIntent from
     * it.
     */
    override fun initScreen(parcel: ScreenInfoParcel) {
        this.parcel = parcel
        reqMediaProject()
    }

    override fun startScreen(parcel: ScreenInfoParcel): Boolean {
        // Only the name and path change here; size, density and the consent result stay as
        // initScreen set them.
        this.parcel!!.videoName = parcel.videoName
        this.parcel!!.savePath = parcel.savePath
        // A second start while recording returns true and leaves the recorder untouched.
        if (screening) return true
        if (!initRecorder()) {
            return false
        }
        // Setup, prepare and start must run in this order, because the recorder's surface used by
        // the virtual display exists only after prepare.
        if (!prepareRecorder()) {
            return false
        }
        if (!startRecorder()) {
            // The display made in prepareRecorder would otherwise be replaced on the next start.
            virtualDisplay?.release()
            return false
        }
        screening = true
        screenStartTime = System.currentTimeMillis()
        // 通知第一个已注册的回调
        val N = mCallBacks.beginBroadcast()
        // With no callback registered there is no one to tell, but the recording state changed.
        if (N <= 0) {
            return true
        }
        // finishBroadcast sits in finally so it pairs with beginBroadcast even when a callback
        // throws RemoteException; until it runs, RemoteCallbackList refuses another broadcast.
        try {
            for (i in 0..N) {
                if (mCallBacks.getBroadcastItem(i) is IScreenRemoteCallBack) {
                    mCallBacks.getBroadcastItem(i).onStartedScreen()
                    break
                }
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } finally {
            mCallBacks.finishBroadcast()
        }
        return true
    }

    /**
     * stop() is called only while screening, because MediaRecorder throws when stopping a recorder
     * that never started. The recorder is kept for initRecorder to reset, any exception is
     * printed, and the method returns true in every case.
     */
    override fun stopScreen(): Boolean {
        try {
            if (mediaRecorder != null && screening) {
                mediaRecorder!!.stop()
            }
            if (virtualDisplay != null) {
                virtualDisplay!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        screening = false
        // 通知第一个已注册的回调
        val N = mCallBacks.beginBroadcast()
        // With no callback registered there is no one to tell, but the recording state changed.
        if (N <= 0) {
            return true
        }
        try {
            for (i in 0..N) {
                if (mCallBacks.getBroadcastItem(i) is IScreenRemoteCallBack) {
                    // Passes the stored parcel so the listener gets the name and path of the file
                    // just written.
                    mCallBacks.getBroadcastItem(i).onStopedScreen(parcel)
                    break
                }
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } finally {
            mCallBacks.finishBroadcast()
        }
        return true
    }

    /**
     * 截屏
     */
    override fun shotScreen(): String {
        var imgPath: String = ""
        try {
            // On SecurityException the projection is requested again from the stored consent
            // result and the capture is tried once more; a second failure propagates to the
            // caller.
            imgPath = SDCardUtil.saveImage2Gallery(context, ScreenShotUtil.shortcut(context, mediaProjection))
        } catch (e: SecurityException) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            reqMediaProject()
            imgPath = SDCardUtil.saveImage2Gallery(context, ScreenShotUtil.shortcut(context, mediaProjection))
        }
        return imgPath
    }

    override fun isScreening(): Boolean {
        return screening
    }

    override fun getStartScreenTime(): Long {
        return screenStartTime
    }

    override fun lackPermission(): Boolean {
        // Null until initScreen succeeds, and it stays null if reqMediaProject caught an
        // exception.
        return mediaProjection == null
    }

    /**
     * Tears down the recorder, then the display, then the projection; an exception at one step is
     * printed and skips the steps after it.
     */
    override fun destoryScreen() {
        try {
            if (mediaRecorder != null) {
                if (screening) mediaRecorder!!.stop()
                mediaRecorder!!.reset()
                mediaRecorder!!.release()
            }
            if (virtualDisplay != null) {
                virtualDisplay!!.release()
            }
            if (mediaProjection != null) {
                mediaProjection!!.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reqMediaProject() {
        // 获取MediaProjection
        try {
            val mediaProjectionManager = context.getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // If this throws, the previous projection is kept.
            mediaProjection = mediaProjectionManager.getMediaProjection(
                    parcel!!.resultCode, parcel!!.resultIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reqVirtualDisplay() {
        virtualDisplay = if (mediaProjection != null) {
            // AUTO_MIRROR copies the default display onto the recorder's input surface at the
            // parcel's width, height and density.
            mediaProjection!!.createVirtualDisplay(VIRTUALDISPLAY_NAME,
                    parcel!!.width, parcel!!.height, parcel!!.density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder!!.surface, null,
                    null)
        } else {
            null
        }
    }

    /**
     * The first call creates the recorder, and later calls reset it so the setters may be called
     * again. The setters follow MediaRecorder's required order: sources, then output format, then
     * encoders, size and file.
     */
    private fun initRecorder(): Boolean {
        if (mediaRecorder == null) {
            mediaRecorder = MediaRecorder()
        } else {
            mediaRecorder!!.reset()
        }
        try {
            mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // 3 * 1024 * 1024 = 3,145,728 bits per second, at 24 frames per second.
            mediaRecorder!!.setVideoEncodingBitRate(3 * 1024 * 1024)
            mediaRecorder!!.setVideoFrameRate(24)
            mediaRecorder!!.setVideoSize(parcel!!.width, parcel!!.height)
            mediaRecorder!!.setOutputFile(parcel!!.savePath)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * 准备录屏
     */
    private fun prepareRecorder(): Boolean {
        try {
            mediaRecorder!!.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            return false
        }

        // 初始化 createVirtualDisplay
        try {
            reqVirtualDisplay()
        } catch (e: SecurityException) {
            // 重新获取 MediaProjection 后重试
            e.printStackTrace()
            reqMediaProject()
            reqVirtualDisplay()
        }

        return true
    }

    /**
     * A failed start returns false, and startScreen then releases the display.
     */
    private fun startRecorder(): Boolean {
        try {
            mediaRecorder!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

}
