/*
 * Contract for opening a video screen with a title and a URL.
 */
package com.belvaren.module.base.publish

import android.content.Context

interface IVideoPlayer {

    fun startBaseVideoViewActivity(context: Context, title: String, url: String)
}
