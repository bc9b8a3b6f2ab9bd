/*
 * Plays one link, taken from the launching intent, with ExoPlayer in a player view. initData reads
 * the link and the auto-play flag. initializePlayer builds the player and a progressive media
 * source when none exists and then prepares it, while releasePlayer drops both together. Above API
 * 23 the player is created and released in onStart and onStop; at or below API 23 this happens in
 * onResume and onPause. onNewIntent releases the player and reads the new intent, so the next
 * resume builds a player for the new link.
 */
package com.belvaren.module.exoplayer

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExoPlayerActivity : AppCompatActivity(), PlaybackPreparer {

    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    private var uri: Uri? = null
    private var mediaSource: MediaSource? = null
    /**
     * Seek steps in milliseconds for the view's fast-forward and rewind buttons, set in onCreate.
     */
    private val DEFAULT_FAST_FORWARD_MS = 2000
    private val DEFAULT_REWIND_MS = 2000

    /**
     * initData reads this from the intent, and it becomes playWhenReady only when a new player is
     * built.
     */
    private var startAutoPlay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exoplayer)
        playerView = findViewById(R.id.player_view)
        playerView!!.setFastForwardIncrementMs(DEFAULT_FAST_FORWARD_MS)
        playerView!!.setRewindIncrementMs(DEFAULT_REWIND_MS)
        playerView!!.requestFocus()
        initData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is stored first, so initData reads its link. Clearing the player and media
        // source here lets the next onResume build both again.
        setIntent(intent)
        releasePlayer()
        initData()
    }

    // Above API 23 the player is created in onStart and released in onStop
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) {
            initializePlayer()
            playerView?.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        // At or below API 23 the player is made here; above it onStart has already made one, so
        // this runs only if onNewIntent released it in between.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer()
            playerView?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            playerView?.onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            playerView?.onPause()
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Once initializePlayer sets this activity as the view's preparer, the view calls this when
     * playback is retried, and the player re-prepares its current source.
     */
    override fun preparePlayback() {
        player!!.retry()
    }

    private fun initData() {
        // If the intent or the extra is missing, auto-play stays on.
        startAutoPlay = intent?.getBooleanExtra(ExoPlayer.AUTO_PLAY, true) ?: true
        uri = intent?.data
        if (uri == null) {
            // With no link there is nothing to play, so the activity is closed.
            finish()
        }
    }

    private fun initializePlayer() {
        if (player == null) {
            val context = this@ExoPlayerActivity
            player = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context))
                .setTrackSelector(DefaultTrackSelector(context))
                .build()
            player!!.addListener(PlayerEventListener())
            player!!.playWhenReady = startAutoPlay
            playerView!!.player = player
            playerView!!.setPlaybackPreparer(this)

            // The user agent is built from the literal "app", and no transfer listener is passed.
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "app"), null)
            val extractorsFactory = DefaultExtractorsFactory()
            // Needs the link that initData found.
            mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri!!)
        }
        // Runs on every call, also for an existing player, with resetPosition false and resetState
        // true.
        player!!.prepare(mediaSource!!, false, true)
    }

    /**
     * Does nothing when no player exists, so pause, stop and a new intent can all call it;
     * clearing mediaSource makes initializePlayer build a new one.
     */
    private fun releasePlayer() {
        if (player != null) {
            player!!.release()
            player = null
            mediaSource = null
        }
    }

    /**
     * A new instance is added to each player built in initializePlayer; its callbacks take no
     * action.
     */
    private class PlayerEventListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        }

        override fun onPlayerError(error: ExoPlaybackException) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }
    }
}
