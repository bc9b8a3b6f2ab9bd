/*
 * Binder stub that receives remote screen-capture events: a start is only logged, while a stop is
 * forwarded with its parcel to callBack.
 */
package com.belvaren.screenassistant.video

import com.belvaren.screenassistant.screen.IScreenRemoteCallBack
import com.belvaren.screenassistant.screen.model.ScreenInfoParcel
import com.belvaren.screenassistant.utils.LoggerUtil

class ScreenClient:IScreenRemoteCallBack.Stub(){
    var callBack:IMainCallBack? = null
    override fun onStartedScreen() {
        LoggerUtil.i("onStartedScreen")
    }

    override fun onStopedScreen(parcel: ScreenInfoParcel?) {
        LoggerUtil.i("onStoppedScreen")
        // callBack must be assigned before a stop event arrives, since it is dereferenced with !!.
        callBack!!.onStoppedScreen(parcel)
    }
}
