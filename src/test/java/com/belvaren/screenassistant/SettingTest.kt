/*
 * Robolectric tests of the Setting tab. SettingPage builds MainActivity, runs its start-up work
 * and empties the record of activities it started, then taps the Setting tab and finds rows by
 * their title text. The tests click those rows and check what each one starts, shows or sends.
 * Each click has to be followed by idling the main looper before a dialog or toast can be read.
 * Reading started activities removes them from Robolectric's record, so clearing that record at
 * start keeps start-up launches out of the tests' checks.
 */
package com.belvaren.screenassistant

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.belvaren.module.base.browser.BrowserActivity
import com.belvaren.screenassistant.SettingPage.idle
import com.belvaren.screenassistant.SettingPage.openSetting
import com.belvaren.screenassistant.SettingPage.row
import com.belvaren.screenassistant.SettingPage.toast
import com.belvaren.screenassistant.CaptureHost.waitFor
import com.belvaren.screenassistant.help.HelpActivity
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.utils.Constants
import com.tencent.bugly.beta.Beta
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Setting page as the program opens it, and waiting helpers (shared by SettingTest, RewardTest, PlayerTest). */
internal object SettingPage {
    /**
     * Runs the tasks already due on the main looper without moving its clock, so work a click
     * posts (dialogs, toasts, page switches) is done before the next assertion.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The start (MainActivity) a second on, with the capture-permission request it makes at start taken off the queue.
     */
    fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Moving the looper clock on by one second also runs work the start posts with a delay of
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Each call removes one recorded intent and gives null once none are left, so the loop
        // empties the record and later reads see only intents from the test's own taps.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        return activity
    }

    /** The start with its Setting tab tapped. */
    fun openSetting(): MainActivity = start().also {
        // The tab click only posts part of its work, hence the idle before the page is used.
        it.findViewById<View>(R.id.rly_tab_setting).performClick()
        idle()
    }

    /** The Setting row titled title. */
    fun MainActivity.row(title: Int): View {
        // Only direct children of lly_items are searched; first throws NoSuchElementException when
        // no row's title matches, so a changed title fails at lookup.
        val items = findViewById<ViewGroup>(R.id.lly_items)
        return (0 until items.childCount).map { items.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_item_title).text == getString(title) }
    }

    /**
     * Null when no toast has been shown in this test, because Robolectric resets its toast record
     * between tests.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}

/** Job 10 (Setting rows) and job 12 (browser screen). */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Test
    fun introAndPrivacyPolicyOpenTheirScreensAndBrowserShowsTitleUrlAndCloses() {
        val a = openSetting()
        a.row(R.string.setting_intro).performClick()
        // The intro row has to start HelpActivity itself, checked by its component class.
        assertEquals(HelpActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.row(R.string.privacy_policy).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        // The browser is built from the very intent the row started, so the title and address it
        // carries in its extras reach the screen as the app sends them.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        assertEquals(a.getString(R.string.privacy_policy), browser.findViewById<TextView>(R.id.tv_title).text)
        // ShadowWebView records the last URL passed to loadUrl, since no page is really fetched.
        assertEquals(Constants.PRIVACYPOLICY_URL, shadowOf(browser.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The left icon in the browser's title bar has to finish the screen.
        browser.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun aboutDialogAndLongPressDetailsLikeToMarketOrToastAndUpdateCheck() {
        val a = openSetting()
        val about = a.row(R.string.setting_about)
        about.performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.setting_about_detail), shadowOf(dialog).message)
        // The positive button has to close the about dialog, seen as isShowing turning false.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)

        // Clearing the dialog record makes the assertNull below see only what the long press
        // opens.
        ShadowDialog.reset()
        // performLongClick gives true only when a long-click listener took the press.
        assertTrue(about.performLongClick())
        idle()
        // The toast joins the build's version code, version name, channel and ad platform with
        // newlines; the expected text fixes the values of the test build.
        assertEquals("versionCode:1\nversionName:1.0\nchannel:official\nadPlatform:AD_PLATFORM_GDT", toast())
        assertNull("the long press opens no dialog", ShadowDialog.getLatestDialog())

        // No app store resolves the market intent: a toast, nothing started.
        shadowOf(a.application).checkActivities(true)
        // With activity checking on, starting an intent that nothing resolves would throw
        // ActivityNotFoundException, so the toast and the empty record show the page reports the
        // missing store instead of crashing.
        a.row(R.string.setting_like).performClick()
        assertEquals(a.getString(R.string.market_not_found), toast())
        assertNull(shadowOf(a).nextStartedActivity)
        // An app store is installed (the host's part): the market page of this app opens.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.packageName))
        // The resolver is registered for this exact action and market URI, so only an intent for
        // this app's own store page resolves.
        shadowOf(a.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.store"; name = "Store" }
        })
        a.row(R.string.setting_like).performClick()
        val started = shadowOf(a).nextStartedActivity
        // Action and data are compared rather than the whole intent, so flags or extras the page
        // adds don't matter.
        assertEquals(market.action, started.action)
        assertEquals(market.data, started.data)

        // Bugly's manual check, not silent, announces itself with its "checking" toast.
        assertNotNull(Beta.strToastCheckingUpgrade)
        a.row(R.string.setting_check_versionupdate).performClick()
        // The toast is waited for rather than asserted at once because it can come after the click
        // returns.
        waitFor("Bugly's checking toast") { toast() == Beta.strToastCheckingUpgrade }
    }

    @Test
    fun inviteDialogSendsWebPageToWeChatSessionAndTimelineAndToQqAndQzone() {
        val a = openSetting()
        // The host's part: WeChat is installed, signed with the certificate the served SDK checks for.
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        // The WeChat package is given the signature the SDK expects, read by reflection from its
        // private constant, so the SDK's signature check on the installed package passes.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            // PackageInfo.signatures is deprecated since API 28 in favour of signingInfo.
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(cert))
        })
        val title = a.getString(R.string.app_name)
        val summary = a.getString(R.string.share_summary)
        // A fresh invite dialog is opened for each choice, and item which is tapped by index: 0
        // and 1 go to WeChat below, 2 and 3 to QQ.
        fun pick(which: Int) {
            a.row(R.string.setting_invitedfriend).performClick()
            idle()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which)
            idle()
        }
        for ((which, scene) in listOf(0 to SendMessageToWX.Req.WXSceneSession, 1 to SendMessageToWX.Req.WXSceneTimeline)) {
            pick(which)
            // Read from the application's record of started activities rather than the activity's.
            val sent = shadowOf(a.application).nextStartedActivity
            assertEquals("com.tencent.mm", sent.component!!.packageName)
            // The Bundle constructor rebuilds the SDK request from the extras, so scene, title,
            // description and page URL are checked as WeChat would read them.
            val req = SendMessageToWX.Req(sent.extras)
            assertEquals(scene, req.scene)
            assertEquals(title, req.message.title)
            assertEquals(summary, req.message.description)
            // The cast throws if the message carries anything but a web page object.
            assertEquals(Constants.LP_MAIN_PAGE, (req.message.mediaObject as WXWebpageObject).webpageUrl)
        }

        // QQ is installed too: the invite hands the page to it, for a QQ chat or for Qzone.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        for ((which, qzone) in listOf(2 to false, 3 to true)) {
            pick(which)
            // !! fails the test if the QQ start carries no extras.
            val sent = shadowOf(a.application).nextStartedActivity.extras!!
            assertEquals(title, sent.getString("title"))
            assertEquals(summary, sent.getString("summary"))
            assertEquals(Constants.LP_MAIN_PAGE, sent.getString("targetUrl"))
            // The expected cflag differs by target: 0 for Qzone and 2 for a chat.
            assertEquals(if (qzone) 0 else 2, sent.getInt("cflag"))
            // Only the Qzone share carries imageUrl as an ArrayList.
            assertEquals(qzone, sent.get("imageUrl") is ArrayList<*>)
            // Each QQ share ends with the success toast.
            assertEquals(a.getString(R.string.errcode_success), toast())
        }
    }
}
