/*
 * Receives a media pick: onCancel, or onResult with a video list that may be null.
 */
package com.belvaren.module.base.publish.pictureselector

interface IMediaResultCallBack {
    fun onCancel()

    fun onResult(localVideoMedias: List<LocalVideoMedia>?)
}
