/*
 * Holds the circular floating view and the expanded panel view and passes the service lifecycle's
 * onCreate and onDestroy to both. After onCreate it becomes their IFloatWindowCallBack, and
 * showPanel switches between them: each call leaves one visible and the other GONE. The other
 * lifecycle hooks do nothing.
 */
package com.belvaren.screenassistant.floatingWindow.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.floatingWindow.IFloatServiceLifeCycle
import com.belvaren.screenassistant.widget.CustomBaseViewRelative

/**
 * Name: 悬浮窗父View（圆形圆形悬浮窗、扩展面板）
 */
class FloatWindowView : CustomBaseViewRelative, IFloatServiceLifeCycle, IFloatWindowCallBack {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Both are created in initView and dereferenced with !!, so initView must run before onCreate,
     * onDestroy and showPanel.
     */
    private var floatWindowCircleView: FloatWindowCircleView? = null
    private var floatWindowPanelView: FloatWindowPanelView? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_floatwindow
    }

    override fun initView() {
        floatWindowCircleView = FloatWindowCircleView(context)
        floatWindowPanelView = FloatWindowPanelView(context)
    }

    override fun onCreate() {
        floatWindowCircleView!!.onCreate()
        floatWindowPanelView!!.onCreate()
        // Callbacks are wired only after both children are added, so panel dismissals and circle
        // taps then return to showPanel.
        floatWindowCircleView!!.setCallBack(this)
        floatWindowPanelView!!.callBack = this
    }

    override fun onDestroy() {
        floatWindowCircleView!!.onDestroy()
        floatWindowPanelView!!.onDestroy()
    }

    override fun onLowMemory() {

    }

    override fun onTrimMemory(level: Int) {

    }

    override fun onUnbind(intent: Intent?) {

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) {

    }

    override fun showPanel(isShow: Boolean) {
        if (isShow){
            floatWindowCircleView!!.visibility = View.GONE
            floatWindowPanelView!!.visibility = View.VISIBLE
            // The panel is refreshed each time it opens, so the record label and icon match the
            // current recording state.
            floatWindowPanelView!!.updateScreenRecorderView()
        }else if (!isShow){
            floatWindowPanelView!!.visibility = View.GONE
            floatWindowCircleView!!.visibility = View.VISIBLE
        }
    }
}
