/*
 * A small overlay button added straight to the WindowManager. initView builds the image child and
 * the window layout parameters. onCreate adds the view as its own window, and onDestroy removes
 * it, so the two must be called in that order. A click asks the callback to show the panel.
 */
package com.belvaren.screenassistant.floatingWindow.ui.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.widget.CustomBaseViewRelative

/**
 * Name: 悬浮窗-圆形View, its own small overlay window at the right edge; a tap opens the panel.
 */
class FloatWindowCircleView(context: Context) : CustomBaseViewRelative(context), View.OnClickListener {
    private var callBack: IFloatWindowCallBack? = null
    private var mWindowManager: WindowManager? = null
    private var mParams: WindowManager.LayoutParams? = null

    override fun getLayoutId(): Int = -1

    override fun initView() {
        val circle = ImageView(context)
        circle.setImageResource(R.drawable.floatwindow_item_selector)
        // The image copies this view's pressed state, so its selector drawable reacts even though
        // the click listener sits on the parent.
        circle.isDuplicateParentStateEnabled = true
        addView(circle)
        setOnClickListener(this)

        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mParams = WindowManager.LayoutParams()
        // Places the window at the right screen edge, centered vertically.
        mParams!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        mParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        mParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays. Older versions use
        // TYPE_PHONE.
        mParams!!.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        // An alpha format lets the window's transparent pixels show the screen beneath.
        mParams!!.format = PixelFormat.RGBA_8888
        // NOT_FOCUSABLE leaves key input to the app underneath. NOT_TOUCH_MODAL lets touches
        // outside the button reach the windows behind.
        mParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    }

    fun setCallBack(callBack: IFloatWindowCallBack?) {
        this.callBack = callBack
    }

    fun onCreate() {
        mWindowManager!!.addView(this, mParams)
    }

    fun onDestroy() {
        // Removing a view that was never added throws IllegalArgumentException, so this must
        // follow onCreate.
        mWindowManager!!.removeView(this)
    }

    override fun onClick(v: View?) {
        // Without a callback set, a tap does nothing.
        callBack?.showPanel(true)
    }
}
