/*
 * Groups the model, view and presenter interfaces for the screenshot list: the model emits
 * screenshots as a LinkedList through an Observable and keeps the current list, while the
 * presenter exposes that list and reloads it.
 */
package com.belvaren.screenassistant.video

import io.reactivex.Observable
import java.util.LinkedList

class ScreenShotContract{

    interface IScreenShotModel<T>{
        fun getScreenShotPics():Observable<LinkedList<T>>?
        /**
         * get data list currently
         */
        fun getListData():List<T>
    }

    interface IScreenShotView{
        fun refresh()
        fun onRefresh()
    }

    interface  IScreenShotPresenter<T>{

        fun getListData():List<T>
        fun refreshData()
    }
}
