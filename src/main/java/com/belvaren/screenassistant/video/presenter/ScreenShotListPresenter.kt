package com.belvaren.screenassistant.video.presenter

import com.belvaren.screenassistant.video.ScreenShotContract
import com.belvaren.screenassistant.video.model.ScreenShotItemParcel
import com.belvaren.screenassistant.video.model.ScreenShotListModel

import io.reactivex.functions.Consumer

import java.util.LinkedList

class ScreenShotListPresenter(private var view:ScreenShotContract.IScreenShotView?): ScreenShotContract.IScreenShotPresenter<ScreenShotItemParcel> {

    private var model: ScreenShotContract.IScreenShotModel<ScreenShotItemParcel>? = ScreenShotListModel()

    override fun refreshData() {
        // The emitted list is ignored. onRefresh only tells the view to reload, and the view reads
        // rows back through getListData; a failed load also ends the refresh that way. A null
        // observable means no refresh.
        model!!.getScreenShotPics()?.subscribe(object : Consumer<LinkedList<ScreenShotItemParcel>>{
            override fun accept(t: LinkedList<ScreenShotItemParcel>?) {
                view!!.onRefresh()
            }

        }, Consumer<Throwable> {
            it.printStackTrace()
            view!!.onRefresh()
        })
    }

    override fun getListData(): List<ScreenShotItemParcel> {
        return model!!.getListData()
    }


}
