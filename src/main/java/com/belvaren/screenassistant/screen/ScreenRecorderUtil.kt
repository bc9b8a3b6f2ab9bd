/*
 * Starts and stops screen recording through the remote held by the application, and reports
 * outcomes through IScreenRecorderCallBack. startScreen names the video after a timestamp, builds
 * a ScreenInfoParcel and pushes it through an RxJava chain that starts recording and then checks
 * whether the remote is screening. stopScreen calls the remote synchronously. When the remote is
 * null, neither method calls back.
 */
package com.belvaren.screenassistant.screen

import android.os.RemoteException
import com.belvaren.screenassistant.ScreenAssistantApplication
import com.belvaren.screenassistant.screen.model.ScreenInfoParcel
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.screenassistant.utils.SDCardUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ScreenRecorderUtil {
    companion object {
        /**
         * The pattern avoids colons so the text is usable in a file name.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss")

        fun startScreen(iScreenRecorderCallBack: IScreenRecorderCallBack) {
            val date = dateFormat.format(Date())
            // The path is the video directory, a separator, the timestamp and the format constant.
            val videoPath = SDCardUtil.getVideoDir() + File.separator + date + Constants.FILE_FORMAT
            val screenInfoParcel = ScreenInfoParcel()
            screenInfoParcel.savePath = videoPath//视频路径
            screenInfoParcel.videoName = date//视频名称
            val screenRemote = ScreenAssistantApplication.screenRemote
            screenRemote?.let {
                // Only the emission runs on the new thread; doOnNext sits after observeOn, so
                // startScreen and the status check run on the main thread.
                io.reactivex.Observable.just(screenInfoParcel)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { screenInfoParcel ->
                            screenRemote.startScreen(screenInfoParcel)
                        }
                        .subscribe(object : Observer<ScreenInfoParcel> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: ScreenInfoParcel) {
                                if (!screenRemote.isScreening()) {
                                    iScreenRecorderCallBack?.onScreenFailed()
                                } else {
                                    iScreenRecorderCallBack?.onScreenSucceed()
                                }
                            }

                            // Also receives any exception thrown by startScreen inside doOnNext.
                            override fun onError(e: Throwable) {
                                iScreenRecorderCallBack?.onScreenError(e)
                            }
                        })
            }
        }

        /**
         * A RemoteException from stopScreen reaches the caller with no callback.
         */
        @Throws(RemoteException::class)
        fun stopScreen(iScreenRecorderCallBack: IScreenRecorderCallBack) {
            val screenRemote = ScreenAssistantApplication.screenRemote
            screenRemote?.let {
                if (screenRemote.stopScreen()) {
                    iScreenRecorderCallBack?.onScreenStopped()
                } else {
                    iScreenRecorderCallBack?.onScreenStopFailed()
                }
            }

        }
    }
}
