/*
 * Opens ExoPlayerActivity for a link, putting the link in the intent's data and the auto-play
 * choice in a boolean extra under AUTO_PLAY, which the activity reads back.
 */
package com.belvaren.module.exoplayer

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.belvaren.module.base.publish.IPlayer

class ExoPlayer : IPlayer {
    companion object {
        val AUTO_PLAY = "AUTO_PLAY"
    }

    override fun startPlayerActivity(context: Context, autoPlay: Boolean, uri: Uri) {
        context.startActivity(
            Intent(context, ExoPlayerActivity::class.java).apply {
                data = uri
                putExtra(AUTO_PLAY, autoPlay)
            }
        )
    }
}
