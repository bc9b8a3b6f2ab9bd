/*
 * Caches the video records in one list that is filled from the database. getVideos loads the list
 * on a new thread when it is empty and otherwise emits the cached list, delivered on the main
 * thread. getListData returns that same list, so it stays empty until the first load finishes.
 */
package com.belvaren.screenassistant.video.model

import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.video.VideoContract
import com.belvaren.screenassistant.video.VideoUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList

class VideoListModel : VideoContract.IVideoModel<VideoInfo> {

    private val videoItemModels: LinkedList<VideoInfo> = LinkedList()

    override fun getVideos(): Observable<LinkedList<VideoInfo>> {
        return Observable.just(videoItemModels)
                .doOnNext {
                    // Loading happens only while the list is empty, so records added to the
                    // database later do not appear here unless the list is cleared.
                    if (videoItemModels.isEmpty()) {
                        videoItemModels.addAll(VideoUtil.queryAllVideoInfo())
                    } else {
                        videoItemModels
                    }
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getListData(): LinkedList<VideoInfo> = videoItemModels
}
