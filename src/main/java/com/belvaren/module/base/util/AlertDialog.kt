/*
 * Wraps android.app.AlertDialog.Builder in a reusable builder. Each chain must start with
 * builder(), which makes a fresh platform builder and drops any earlier dialog. The set calls
 * forward to that builder, and show() creates the dialog once and reuses it. Button listeners get
 * the pressed Button view instead of the platform's DialogInterface callback. The privacy text
 * view links two names in the message through ClickableSpans that route to a browser screen.
 */
package com.belvaren.module.base.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.belvaren.module.base.R
import com.belvaren.module.base.RouterServices

/**
 * Chained builder over the platform AlertDialog: builder(), set*, then show().
 */
class AlertDialog(private val context: Context) {
    /**
     * Calling any setter or show() before builder() throws UninitializedPropertyAccessException,
     * because this has no value until builder() assigns it.
     */
    private lateinit var dialogBuilder: android.app.AlertDialog.Builder
    private var dialog: android.app.AlertDialog? = null

    fun builder(): AlertDialog {
        dialogBuilder = android.app.AlertDialog.Builder(context)
        // Clearing the cached dialog makes the next show() create one from the new builder instead
        // of reusing the previous one.
        dialog = null
        return this
    }

    fun setTitle(title: String): AlertDialog {
        dialogBuilder.setTitle(title)
        return this
    }

    fun setMsg(msg: String): AlertDialog {
        dialogBuilder.setMessage(msg)
        return this
    }

    /**
     * Message naming the user agreement and the privacy policy; each name opens its URL in BrowserActivity.
     */
    fun buildUserPrivateTextView(agreementUrl: String, policyUrl: String): AlertDialog {
        val agreement = context.getString(R.string.base_user_agreement)
        val policy = context.getString(R.string.base_privacy_policy)
        // The format string receives both names as arguments, so addLink can later find them in
        // the finished text and make them clickable.
        val text = SpannableString(context.getString(R.string.base_user_private_dialog_msg, agreement, policy))
        addLink(text, agreement, agreementUrl)
        addLink(text, policy, policyUrl)
        // A 20dp padding at density 3.0 gives 60px on the sides and 30px on top.
        val padding = DisplayUtil.dip2px(context, 20f)
        val textView = TextView(context)
        textView.setPadding(padding, padding / 2, padding, 0)
        textView.text = text
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        textView.movementMethod = LinkMovementMethod.getInstance()
        dialogBuilder.setView(textView)
        return this
    }

    private fun addLink(text: SpannableString, label: String, url: String) {
        // Only the first occurrence of the label gets a link. If the translated message does not
        // contain the label, the text stays plain.
        val start = text.indexOf(label)
        if (start < 0) {
            return
        }
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Nothing happens if RouterServices.iBase is null. The label is passed along with
                // the URL.
                RouterServices.iBase?.startBrowserActivity(context, label, url)
            }
        }, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener?): AlertDialog {
        // After this callback runs, the platform dialog dismisses itself, as it does for any
        // builder-set button.
        dialogBuilder.setPositiveButton(text) { d, which -> onButton(d, which, listener) }
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener?): AlertDialog {
        dialogBuilder.setNegativeButton(text) { d, which -> onButton(d, which, listener) }
        return this
    }

    private fun onButton(d: DialogInterface, which: Int, listener: View.OnClickListener?) {
        // which is the platform button constant, for example BUTTON_POSITIVE, so getButton returns
        // the view that was pressed.
        listener?.onClick((d as android.app.AlertDialog).getButton(which))
    }

    fun setCancelable(cancelable: Boolean): AlertDialog {
        dialogBuilder.setCancelable(cancelable)
        return this
    }

    fun show() {
        // Once a dialog exists, later set calls on the same builder do not reach it; only a new
        // builder() call does.
        if (dialog == null) {
            dialog = dialogBuilder.create()
        }
        dialog!!.show()
    }

    fun isContextValid(): Boolean {
        // Only a live Activity counts as valid. An application or service context always returns
        // false.
        return context is Activity && !context.isFinishing && !context.isDestroyed
    }
}
