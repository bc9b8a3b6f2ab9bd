/*
 * A title-bar view built on CustomLinearLayout. getLayoutId supplies its layout, and initView sets
 * it to full width, applies the height and background color from the routed Base builder, and
 * wires the left icon to the registered CallBack. setTitle ignores empty text, so the title
 * already shown stays in place.
 */
package com.belvaren.module.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.belvaren.module.base.Base
import com.belvaren.module.base.R
import com.belvaren.module.base.RouterServices
import com.belvaren.module.base.util.TextUtils

import kotlinx.android.synthetic.main.base_layout_title_bar.view.*

class TitleBar : CustomLinearLayout {

    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        
    }

    override fun getLayoutId(): Int {
        return R.layout.base_layout_title_bar
    }

    override fun initView() {
        // Requires RouterServices.iBase to be a Base with a non-null builder. Otherwise the cast
        // or !! throws during setup.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (RouterServices.iBase as Base).builder!!.titleBarHeight)
        setBackgroundColor(ContextCompat.getColor(context, (RouterServices.iBase as Base).builder!!.titleBarBg))

        // The callback is read at click time, so clicks before setCallBack do nothing.
        iv_left.setOnClickListener {
            callBack?.let {
                callBack?.onLeftClick()
            }
        }
    }

    fun setTitle(title: String) {
        if (!TextUtils.isEmpty(title)) {
            tv_title.text = title
        }
    }

    interface CallBack {
        fun onLeftClick()
    }

    // Single listener; a second setCallBack call replaces the first.
    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

}
