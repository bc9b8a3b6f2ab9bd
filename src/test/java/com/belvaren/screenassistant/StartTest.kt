/*
 * Starts MainActivity on a 360dp by 640dp xhdpi screen with native graphics, checks that the
 * application's screenRemote is set, that the pager has three pages and that no toast appeared,
 * then draws the whole window into target/start.png for a person to look at.
 */
package com.belvaren.screenassistant

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.belvaren.screenassistant.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The start: the manifest's application and launcher activity, drawn into target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Test
    fun startsWithServiceBoundAndThreePages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling runs the work the start posts, which has to be done before screenRemote is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ScreenAssistantApplication.screenRemote)
        assertEquals(3, activity.findViewById<ViewPager>(R.id.view_pager)!!.adapter!!.count)
        assertNull("a toast at the start", ShadowToast.getTextOfLatestToast())

        val root = activity.window.decorView
        // At xhdpi (2 pixels per dp) the decor view is laid out at 720 by 1280 pixels, the
        // bitmap's size; native graphics mode makes draw put real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png").absoluteFile
        // target is resolved against the working directory and created if missing.
        png.parentFile.mkdirs()
        // The quality of 100 is ignored for PNG, which is lossless.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $png")
    }
}
