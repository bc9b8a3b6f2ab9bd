/*
 * Loads videos through the model and tells the view to refresh when loading completes. setView
 * must be called before getData, or the refresh is dropped because the view field is still null.
 * The emitted list is only logged; the view reads rows back through getListData. An error is only
 * logged, so a failed load never refreshes the view.
 */
package com.belvaren.screenassistant.video.presenter

import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.utils.LoggerUtil
import com.belvaren.screenassistant.video.VideoContract

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.LinkedList

class VideoListPresenter(private var iVideoModel: VideoContract.IVideoModel<VideoInfo>?) : VideoContract.IVideoPresenter<VideoInfo> {
    private var iVideoView: VideoContract.IVideoView? = null

    override fun setView(iVideoView: VideoContract.IVideoView) {
        this.iVideoView = iVideoView
    }

    override fun getData() {
        this.iVideoModel?.getVideos()?.subscribe(object : Observer<LinkedList<VideoInfo>> {
            override fun onComplete() {
                LoggerUtil.i("RxJava:Thread-onComplete:${Thread.currentThread().name}")
                // Refresh is triggered only on completion, after every onNext, so the view sees
                // the full list from the model.
                iVideoView?.refresh()
            }

            override fun onSubscribe(d: Disposable) {
                LoggerUtil.i("RxJava:Thread-onSubscribe:${Thread.currentThread().name}")
            }

            override fun onNext(t: LinkedList<VideoInfo>) {
                LoggerUtil.i("RxJava:Thread-onNext:${Thread.currentThread().name}")
            }

            override fun onError(e: Throwable) {
                LoggerUtil.i("RxJava:Thread-onError:${Thread.currentThread().name};e:${e.printStackTrace()}")
            }

        })
    }

    override fun getListData(): LinkedList<VideoInfo>? {
        return this.iVideoModel?.getListData()
    }
}
