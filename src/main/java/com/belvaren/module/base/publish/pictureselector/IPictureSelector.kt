/*
 * Media-picker contract: init binds a Fragment, importVideos reports picks through the callback,
 * and externalPictureVideo takes a path.
 */
package com.belvaren.module.base.publish.pictureselector

import androidx.fragment.app.Fragment

interface IPictureSelector {

    fun importVideos(iMediaResultCallBack: IMediaResultCallBack)

    fun init(fragment: Fragment)

    fun externalPictureVideo(videoPath: String)
}
