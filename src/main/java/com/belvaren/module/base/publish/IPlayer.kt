/*
 * Contract for opening a player screen for a URI, with optional autoplay.
 */
package com.belvaren.module.base.publish

import android.content.Context
import android.net.Uri

interface IPlayer {

    fun startPlayerActivity(context: Context, autoPlay: Boolean, uri: Uri)
}
