package com.belvaren.screenassistant.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.belvaren.screenassistant.R

/**
 * Rows of the settings page (layout_setting_item).
 */
class SettingUtil {
    companion object {
        /**
         * Adds a row titled titleId to parent and returns it. showIcon: iconId is shown at the
         * right (iv_item_icon); pressable: the row shows press feedback; showLine: a divider
         * below; showGap: a space below that ends a group; listener: the row's click listener.
         */
        fun addItem(context: Context?, parent: ViewGroup, titleId: Int, showIcon: Boolean, pressable: Boolean,
                    showLine: Boolean, showGap: Boolean, iconId: Int, listener: View.OnClickListener?): View {
            val view = LayoutInflater.from(context ?: parent.context).inflate(R.layout.layout_setting_item, parent, false)
            view.findViewById<TextView>(R.id.tv_item_title).setText(titleId)
            val icon = view.findViewById<ImageView>(R.id.iv_item_icon)
            icon.setImageResource(iconId)
            icon.visibility = if (showIcon) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.v_item_line).visibility = if (showLine) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.v_item_gap).visibility = if (showGap) View.VISIBLE else View.GONE
            if (pressable) {
                val a = view.context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
                view.findViewById<FrameLayout>(R.id.fly_item_row).foreground = a.getDrawable(0)
                a.recycle()
            }
            listener?.let { view.setOnClickListener(it) }
            parent.addView(view)
            return view
        }

        /**
         * Shows the switch state iconId on icon, stores it under key and toasts toastId.
         */
        fun openCheckBox(context: Context?, icon: ImageView?, iconId: Int, key: String, open: Boolean, toastId: Int) {
            icon?.setImageResource(iconId)
            if (context == null) return
            PreferenceUtil.setBooleanValue(context, key, open)
            ToastUtils.showToast(context, context.getString(toastId), Toast.LENGTH_SHORT)
        }

        /**
         * Sets the switch icon of a row made by addItem to open or closed.
         */
        fun refreshCheckboxState(itemView: View, open: Boolean) {
            itemView.findViewById<ImageView>(R.id.iv_item_icon)
                    .setImageResource(if (open) R.drawable.iv_open else R.drawable.iv_close)
        }
    }
}
