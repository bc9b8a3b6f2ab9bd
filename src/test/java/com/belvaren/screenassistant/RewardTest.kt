/*
 * Opens the reward screen from Setting's reward row and pays against a local OrderServer that is
 * started before and stopped after each test. PayTask.answer decides the payment result: the test
 * sets a paid answer only before the second tap, and stop puts the unpaid answer back so the next
 * test starts unpaid.
 */
package com.belvaren.screenassistant

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.belvaren.module.base.ui.RewardActivity
import com.belvaren.module.base.util.PreferenceUtil
import com.belvaren.screenassistant.SettingPage.idle
import com.belvaren.screenassistant.SettingPage.openSetting
import com.belvaren.screenassistant.SettingPage.row
import com.belvaren.screenassistant.SettingPage.toast
import com.belvaren.screenassistant.CaptureHost.waitFor
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.stubs.orderserver.OrderServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** Job 11: the reward screen from Setting's reward row, paying through the order server and the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class RewardTest {
    /**
     * Listens on the port of the app's order URL, so the app's order requests reach this server.
     */
    private val server = OrderServer(URI(Constants.ALIPAY_SERVER_URL).port)

    @Before
    fun startServer() = server.start()

    @After
    fun stop() {
        PayTask.answer = PayTask.UNPAID
        server.stop()
    }

    @Test
    fun preselects168TapSelectsPayFailsUnpaidAndSucceedsOnlyWhenTestAnswersPaid() {
        val a = openSetting()
        a.row(R.string.setting_reward).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(RewardActivity::class.java.name, intent.component!!.className)
        assertEquals(a.getString(R.string.reward_app), intent.getStringExtra(RewardActivity.REWARD_SUBJECT))
        val reward = Robolectric.buildActivity(RewardActivity::class.java, intent).setup().get()
        idle()
        val grid = reward.findViewById<RecyclerView>(R.id.frvReward)
        // Reads the money text of every selected cell, so a list of exactly one entry proves that
        // there is a single selection.
        fun selected() = (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.isSelected }
                .map { it.findViewById<TextView>(R.id.tvMoney).text.toString() }
        // Three amounts, with ¥168 preselected.
        assertEquals(3, grid.childCount)
        assertEquals(listOf("¥168"), selected())
        grid.getChildAt(0).performClick()
        idle()
        // Tapping the first cell moves the selection away from ¥168 instead of adding a second
        // one.
        assertEquals(listOf("¥88"), selected())

        reward.findViewById<View>(R.id.tvPay).performClick()
        // The payment result arrives later, so this polls for the toast.
        waitFor("the failure toast") { toast() == reward.getString(R.string.base_pay_failed) }
        // A failed payment must not set the stored paid flag.
        assertFalse(PreferenceUtil.getBooleanValue("KEY_PREFERENCE_PAY_SUCCESS"))

        // Only test code plays a paid answer.
        PayTask.answer = PayTask.Answer { mapOf("resultStatus" to "9000", "result" to "paid") }
        reward.findViewById<View>(R.id.tvPay).performClick()
        waitFor("the success toast") { toast() == reward.getString(R.string.base_pay_success) }
        assertTrue(PreferenceUtil.getBooleanValue("KEY_PREFERENCE_PAY_SUCCESS"))
    }
}
