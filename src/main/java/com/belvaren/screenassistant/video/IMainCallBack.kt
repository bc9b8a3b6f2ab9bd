/*
 * Receives the end of a screen capture with its optional result parcel.
 */
package com.belvaren.screenassistant.video

import com.belvaren.screenassistant.screen.model.ScreenInfoParcel

interface IMainCallBack{
    fun onStoppedScreen(parcel:ScreenInfoParcel?)
}
