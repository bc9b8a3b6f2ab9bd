/*
 * Checks the player screen reached through the IPlayer service registered with AppJoint: the
 * intent it starts, the media item ExoPlayer loads, replacement of that item by a new intent, and
 * the finish when no Uri is given.
 */
package com.belvaren.screenassistant

import android.content.Intent
import android.net.Uri
import com.belvaren.module.base.publish.IPlayer
import com.belvaren.module.exoplayer.ExoPlayerActivity
import com.belvaren.screenassistant.SettingPage.start
import com.google.android.exoplayer2.ui.PlayerView
import io.github.prototypez.appjoint.AppJoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 13: the player screen through the IPlayer service the program registers. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Test
    fun playsTheGivenLocalUriWithTheAutoPlayFlagAndFinishesWithoutUri() {
        val a = start()
        // A 64-byte file gives the file Uri a real path; the test only ever compares the Uri.
        val uri = Uri.fromFile(File(a.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) })
        // The false argument is the auto-play flag, which is checked below through playWhenReady.
        AppJoint.service(IPlayer::class.java)!!.startPlayerActivity(a, false, uri)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ExoPlayerActivity::class.java.name, intent.component!!.className)
        // The service only starts the activity; building it from the captured intent runs its
        // lifecycle here.
        val controller = Robolectric.buildActivity(ExoPlayerActivity::class.java, intent).setup()
        val player = controller.get().findViewById<PlayerView>(R.id.player_view).player!!
        assertFalse(controller.get().isFinishing)
        assertFalse(player.playWhenReady)
        assertEquals(uri, player.currentMediaItem!!.playbackProperties!!.uri)
        // A new link sent to the running player is played in place of the first.
        val next = Uri.fromFile(File(a.cacheDir, "next.mp4").apply { writeBytes(ByteArray(64)) })
        // Copying the intent keeps its extras, so only the data Uri differs.
        controller.pause().newIntent(Intent(intent).setData(next)).resume()
        val now = controller.get().findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(next, now.currentMediaItem!!.playbackProperties!!.uri)
        // Ends the first screen's lifecycle before the screen without a Uri is built.
        controller.pause().stop().destroy()

        // Without a Uri the screen finishes in onCreate (the system then starts it no further).
        val empty = Robolectric.buildActivity(ExoPlayerActivity::class.java, Intent(a, ExoPlayerActivity::class.java)).create().get()
        assertTrue(empty.isFinishing)
    }
}
