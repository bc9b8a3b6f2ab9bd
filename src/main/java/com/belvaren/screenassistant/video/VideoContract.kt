/*
 * Groups the model, view and presenter interfaces for the video list. The model emits videos
 * through an Observable and holds the current LinkedList, and the presenter receives its view
 * through setView. The view can redraw or add videos at the front, either one at a time or as a
 * list.
 */
package com.belvaren.screenassistant.video

import com.belvaren.screenassistant.dao.VideoInfo
import io.reactivex.Observable
import java.util.LinkedList

class VideoContract{
    interface IVideoModel<T>{
        fun getVideos():Observable<LinkedList<T>>
        /**
         * get data list currently
         */
       fun getListData():LinkedList<T>
    }

    interface IVideoView{
        fun refresh()
        fun insertFront(videoInfoList:List<VideoInfo>)
        fun insertFront(parcel: VideoInfo)
    }

    interface IVideoPresenter<T>{
        fun setView(iVideoView:IVideoView)
        fun getListData():LinkedList<T>?
        fun getData()
    }
}
