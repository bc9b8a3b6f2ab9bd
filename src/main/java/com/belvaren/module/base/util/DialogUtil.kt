/*
 * Decides whether to show, and shows, a privacy-consent dialog and a reward dialog, based on
 * preference flags and the channel metadata value read through BaseUtil. Each dialog is cached in
 * a companion field and shown again while its context is valid; otherwise a new AlertDialog is
 * built through builder(). Callers check isPrivateDialogShouldShow or isRewardDialogShouldShow
 * first. The privacy flag is set by callers through setPrivateDialogShowed, while showRewardDialog
 * sets the reward flag itself.
 */
package com.belvaren.module.base.util

import android.content.Context
import android.view.View
import com.belvaren.module.base.R
import com.belvaren.module.base.RouterServices

class DialogUtil {

    companion object {

        private const val CHANNEL_KEY = "UMENG_CHANNEL"
        private const val CHANNEL_YINGYONGBAO = "yingyongbao"
        private const val CHANNEL_VIVO = "vivo"
        /**
         * Not private, so other code can read or write the same preference key.
         */
        val KEY_PREFERENCE_USER_PRIVACY = "KEY_PREFERENCE_USER_PRIVACY"
        private const val KEY_PREFERENCE_REWARD_DIALOG_SHOWED = "KEY_PREFERENCE_REWARD_DIALOG_SHOWED"
        private const val CHANNEL_GOOGLEPLAY = "googleplay"

        /**
         * Each cached dialog keeps a reference to the Context it was built with.
         */
        private var privacyDialog: AlertDialog? = null
        private var rewardDialog: AlertDialog? = null

        // 用户授权的弹框
        fun showUserPrivateDialog(context: Context, agreementUrl: String, privatePolicyUrl: String,
                                  positiveListener: View.OnClickListener?, negativeListener: View.OnClickListener?) {
            // Reuse depends on what isContextValid reports; a reused dialog keeps its first URLs
            // and listeners, not the ones passed here.
            if (privacyDialog != null && privacyDialog!!.isContextValid()) {
                privacyDialog!!.show()
                return
            }
            privacyDialog = AlertDialog(context)
            privacyDialog!!
                    .builder()
                    .setTitle(context.getString(R.string.base_user_private_dialog_title))
                    .buildUserPrivateTextView(agreementUrl, privatePolicyUrl)
                    .setPositiveButton(context.getString(R.string.base_user_private_dialog_agree), positiveListener)
                    .setNegativeButton(context.getString(R.string.base_user_private_dialog_disagree), negativeListener)
                    .setCancelable(true)
                    .show()
        }

        // 用户授权的弹框
        fun isPrivateDialogShouldShow(): Boolean {
            // True only while the privacy flag is not true and the channel equals one of the two
            // listed values; a missing or other channel gives false.
            return !PreferenceUtil.getBooleanValue(KEY_PREFERENCE_USER_PRIVACY)
                    && (BaseUtil.isChannelEqual(CHANNEL_KEY, CHANNEL_YINGYONGBAO) || BaseUtil.isChannelEqual(CHANNEL_KEY, CHANNEL_VIVO))
        }

        fun setPrivateDialogShowed(showed: Boolean) {
            // Passing false makes the dialog eligible to show again.
            PreferenceUtil.setBooleanValue(KEY_PREFERENCE_USER_PRIVACY, showed)
        }

        // 返利弹框
        fun isRewardDialogShouldShow(): Boolean {
            // The channel check is negated, so a missing channel still allows the dialog.
            return !PreferenceUtil.getBooleanValue(KEY_PREFERENCE_REWARD_DIALOG_SHOWED) && !BaseUtil.isChannelEqual(CHANNEL_KEY, CHANNEL_GOOGLEPLAY)
        }

        fun showRewardDialog(context: Context) {
            if (rewardDialog != null && rewardDialog!!.isContextValid()) {
                rewardDialog!!.show()
                return
            }
            rewardDialog = AlertDialog(context)
            rewardDialog!!
                    .builder()
                    .setTitle(context.getString(R.string.base_reward))
                    .setMsg(context.getString(R.string.base_reward_head_tips))
                    .setPositiveButton(context.getString(R.string.base_reward_dialog_confirm), View.OnClickListener {
                        // Uses the context captured when the dialog was built; if iBase is null
                        // the click does nothing.
                        RouterServices.iBase?.startRewardActivity(context, context.getString(R.string.base_reward_app))
                    })
                    .setNegativeButton(context.getString(R.string.base_reward_dialog_cancel), null)
                    .setCancelable(true)
                    .show()
            // Written right after the first show, so the dialog counts as shown even if the user
            // cancels it; the reuse path returns before this line.
            PreferenceUtil.setBooleanValue(KEY_PREFERENCE_REWARD_DIALOG_SHOWED, true)
        }
    }
}
