/*
 * Shows a full-screen overlay panel with four actions: record screen, open home, hide the floating
 * window and take a screenshot. initView must run before onCreate, because it builds the window
 * manager and layout params that onCreate and onDestroy dereference with !!. onCreate adds the
 * view to the window manager while it is still GONE. Every click first asks callBack to hide the
 * panel and then runs the chosen action. Recording state is read from
 * ScreenAssistantApplication.screenRemote. Recorder callbacks refresh the record button and start
 * or stop the tick, and the tick callbacks drive tv_time.
 */
package com.belvaren.screenassistant.floatingWindow.ui.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.ScreenAssistantApplication
import com.belvaren.screenassistant.home.HomeFragment
import com.belvaren.screenassistant.screen.IScreenRecorderCallBack
import com.belvaren.screenassistant.screen.ITickCallBack
import com.belvaren.screenassistant.screen.ScreenRecorderTickUtil
import com.belvaren.screenassistant.screen.ScreenRecorderUtil
import com.belvaren.screenassistant.setting.SettingFragment
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import com.belvaren.screenassistant.utils.FloatWindowUtil
import com.belvaren.screenassistant.utils.LoggerUtil
import com.belvaren.screenassistant.utils.ToastUtils
import com.belvaren.screenassistant.widget.CustomBaseViewRelative
import kotlinx.android.synthetic.main.layout_floatwindow_panelview.view.*

/**
 * Name: 悬浮窗-扩展面板
 */
class FloatWindowPanelView : CustomBaseViewRelative, View.OnClickListener, IScreenRecorderCallBack, ITickCallBack {
    // Until this is assigned, the showPanel calls below are skipped through the safe call.
    // FloatWindowView assigns it only after calling onCreate.
    var callBack: IFloatWindowCallBack?=null
    // Built in initView and dereferenced with !! in onCreate and onDestroy, so those throw if
    // initView has not run.
    private var mParams: WindowManager.LayoutParams? = null
    private var mWindowManager: WindowManager? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.layout_floatwindow_panelview
    }

    override fun initView() {
        lly_screenrecord.setOnClickListener(this)
        lly_home.setOnClickListener(this)
        lly_hide.setOnClickListener(this)
        lly_screenshot.setOnClickListener(this)

        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mParams = WindowManager.LayoutParams()
        mParams!!.gravity = Gravity.LEFT or Gravity.TOP
        // Matching the parent on both axes makes the window cover the screen, so
        // dispatchTouchEvent also receives taps outside circle_panel.
        mParams!!.height = WindowManager.LayoutParams.MATCH_PARENT
        mParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        mParams!!.format = PixelFormat.RGBA_8888
        // NOT_FOCUSABLE keeps key input with the window underneath. LAYOUT_IN_SCREEN places the
        // window against the whole screen rather than inside decorations.
        mParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        // The panel starts hidden, and FloatWindowView.showPanel(true) is what reveals it.
        visibility = View.GONE
    }

    fun onCreate() {
        mWindowManager!!.addView(this, mParams)
        // Registering here lets tick updates reach tv_time even while the panel is GONE.
        ScreenRecorderTickUtil.register(this)
    }

    fun onDestroy() {
        // Drops a screenshot still queued from a click, so it cannot run after the view has left
        // the window manager.
        mHandler.removeCallbacks(mScreenShotRunnable)
        mWindowManager!!.removeView(this)
        ScreenRecorderTickUtil.unRegister(this)
    }

    override fun onClick(v: View?) {
        // The panel is hidden before any branch runs. The screenshot is posted instead of called
        // directly, so it runs on a later message-queue pass after this visibility change.
        callBack?.showPanel(false)
        when (v) {
            lly_screenrecord -> {   //录屏
                recordScreen()
            }
            lly_home -> {   //主页
                ActivityJumpUtil.jump2MainActivity(context, ActivityJumpUtil.HOME_TAB, ActivityJumpUtil.VIDEO_TAB_DO_NOTHING)
            }
            lly_hide -> hide() //隐藏悬浮窗
            lly_screenshot -> mHandler.post(mScreenShotRunnable)
            else -> {
            }
        }
    }


    //拦截点击事件
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When ev is null the action is null, and it falls through to super.
        val action = ev?.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                val rawY = ev.rawY
                val rawX = ev.rawX
                LoggerUtil.i("dispatchTouchEvent", "rawY:$rawY;rawX$rawX;top:${circle_panel.top};left:${circle_panel.left};bottom:${circle_panel.bottom};right:${circle_panel.right}")
                //若出圆形扩展面板View，取消View的显示
                if (ev.rawY < circle_panel.top || ev.rawX < circle_panel.left || ev.rawY > circle_panel.bottom || ev.rawX > circle_panel.right) {
                    callBack?.showPanel(false)
                    return true
                }
            }
            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * 手机录屏
     */
    private fun recordScreen() {
        // Below API 21 only a toast is shown and nothing is recorded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //android版本小于5.0
            ToastUtils.showToast(context, context.getString(R.string.screencap_version_not_supported), Toast.LENGTH_LONG)
            return
        }
        // isScreening chooses between stop and start, and this view is passed in so results return
        // to the onScreen* methods. If screenRemote is null, neither branch runs and the click
        // does nothing.
        if (ScreenAssistantApplication.screenRemote != null && ScreenAssistantApplication.screenRemote!!.isScreening) { //录屏中，停止录屏
            ScreenRecorderUtil.stopScreen(this)
        } else if (ScreenAssistantApplication.screenRemote != null && !ScreenAssistantApplication.screenRemote!!.isScreening) {    //未录屏，开始录屏
            ScreenRecorderUtil.startScreen(this)
        }
    }


    /**
     * 隐藏悬浮窗
     */
    private fun hide() {
        FloatWindowUtil.closeFloatWindow(context)
        HomeFragment.updateFloatWindowBtn()
        SettingFragment.updateFloatWindowBtn()
    }


    private val mScreenShotRunnable = object : Runnable{
        override fun run() {
            screenshot()
        }
    }
    private val mHandler = Handler()

    /**
     * 截屏
     */
    internal fun screenshot(){
        // path is null when screenRemote is null, and it is passed on unchanged.
        val path = ScreenAssistantApplication.screenRemote?.shotScreen()
        ActivityJumpUtil.jump2ScreenShotPreviewActivity(context, path)
    }

    // With no screenRemote the views keep their current state. It is called when the panel opens
    // and after recording starts or stops.
    fun updateScreenRecorderView(){
        if (ScreenAssistantApplication.screenRemote != null){
            if (ScreenAssistantApplication.screenRemote!!.isScreening){
                tv_screenrecord.text = context.getString(R.string.panel_item_stop)
                tv_time.visibility = View.VISIBLE
                iv_screenrecord.setImageResource(R.drawable.floatwindow_screenrecord_stop_selector)
            }else{
                tv_screenrecord.text = context.getString(R.string.panel_item_record)
                tv_time.visibility = View.GONE
                iv_screenrecord.setImageResource(R.drawable.floatwindow_screenrecord_selector)
            }
        }
    }


    override fun onScreenSucceed() {
        updateScreenRecorderView()
        // The tick starts only after a confirmed start; onTickStart, onTick and onTickEnd then
        // show and update tv_time.
        ScreenRecorderTickUtil.startTick()
        ActivityJumpUtil.jump2Launcher(context)
        ToastUtils.showToast(context, context.getString(R.string.recorder_begin), Toast.LENGTH_SHORT)
    }

    override fun onScreenFailed() {
        // Stopping the tick on failure ends the tv_time display through onTickEnd.
        ScreenRecorderTickUtil.stopTick()
        ToastUtils.showToast(context, context.getString(R.string.media_recorder_stared_failed), Toast.LENGTH_SHORT)
    }

    override fun onScreenStopped() {
        updateScreenRecorderView()
        ScreenRecorderTickUtil.stopTick()
        ToastUtils.showToast(context, context.getString(R.string.recorder_finished), Toast.LENGTH_SHORT)
        // After a finished recording the main activity opens on VIDEO_TAB with VIDEO_TAB_VIDEO.
        ActivityJumpUtil.jump2MainActivity(context, ActivityJumpUtil.VIDEO_TAB, ActivityJumpUtil.VIDEO_TAB_VIDEO)
    }

    override fun onScreenStopFailed() {

    }

    // It logs the trace and shows the same toast as onScreenFailed, but the record button is not
    // refreshed here.
    override fun onScreenError(e: Throwable) {
        e.printStackTrace()
        ScreenRecorderTickUtil.stopTick()
        ToastUtils.showToast(context, context.getString(R.string.media_recorder_stared_failed), Toast.LENGTH_SHORT)
    }


    override fun onTickStart() {
        tv_time.visibility = View.VISIBLE
    }

    override fun onTick(time: String) {
        tv_time.text = time
    }

    override fun onTickEnd() {
        // Resetting the text to default_time means the next recording's display starts from that
        // string instead of the last elapsed time.
        tv_time.visibility = View.GONE
        tv_time.text = context.getString(R.string.default_time)
    }



}
