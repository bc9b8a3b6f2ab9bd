/*
 * Implements IBase by launching the reward and browser screens with intents; init only stores the
 * builder for later reads.
 */
package com.belvaren.module.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belvaren.module.base.browser.BrowserActivity
import com.belvaren.module.base.publish.IBase
import com.belvaren.module.base.ui.RewardActivity

class Base : IBase {

    var builder: IBase.Builder? = null

    override fun init(builder: IBase.Builder) {
        this.builder = builder
    }

    override fun startRewardActivity(context: Context, rewardSubject: String?) {
        // Launch failures are caught and printed, so a failed start does not reach the caller.
        try {
            val intent = Intent(context, RewardActivity::class.java)
            intent.putExtra(RewardActivity.REWARD_SUBJECT, rewardSubject)
            context.startActivity(intent)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun startBrowserActivity(context: Context, title: String, uriString: String) {
        val intent = Intent(context, BrowserActivity::class.java)
        intent.putExtra("BROWSER_TITLE", title)
        // The address travels as the intent data and the title under the BROWSER_TITLE extra;
        // unlike the reward launcher, exceptions here propagate.
        intent.data = Uri.parse(uriString)
        context.startActivity(intent)
    }
}
