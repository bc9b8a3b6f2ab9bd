/*
 * Runs the home screen, where the user starts or stops screen recording, opens or closes the
 * floating window and watches a running recording timer. Clicks go through onClick, which hands
 * recording to ScreenRecorderUtil with this fragment as the callback. Results come back through
 * the IScreenRecorderCallBack methods, which refresh the record button and start or stop
 * ScreenRecorderTickUtil. The tick util then drives the timer row through the ITickCallBack
 * methods. The companion keeps the last instance made by newInstance so other screens can refresh
 * the floating-window toggle.
 */
package com.belvaren.screenassistant.home

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.ScreenAssistantApplication
import com.belvaren.screenassistant.screen.IScreenRecorderCallBack
import com.belvaren.screenassistant.screen.ITickCallBack
import com.belvaren.screenassistant.screen.ScreenRecorderTickUtil
import com.belvaren.screenassistant.screen.ScreenRecorderUtil
import com.belvaren.screenassistant.setting.SettingFragment
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import com.belvaren.module.base.util.ClickUtils
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.screenassistant.utils.FloatWindowPermissionUtil
import com.belvaren.screenassistant.utils.FloatWindowUtil
import com.belvaren.screenassistant.utils.ToastUtils
import com.umeng.analytics.MobclickAgent

class HomeFragment : Fragment(), View.OnClickListener, IScreenRecorderCallBack, ITickCallBack {



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are wired here because requireView only works once onCreateView has returned a
        // view.
        init()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tick listener lives from onCreate to onDestroy, longer than the view, so tick
        // callbacks can arrive with no view; the tick handlers use view?. and then do nothing.
        ScreenRecorderTickUtil.register(this)
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        // Both toggles are re-read on every resume, so changes made from other screens show up
        // when this one returns.
        updateFloatWindow()
        updateScreenBtn()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)

    }

    override fun onDestroy() {
        super.onDestroy()

        ScreenRecorderTickUtil.unRegister(this)
    }

    override fun onClick(v: View?) {

        // Each branch looks up a view again and compares it by identity with the clicked view.
        if (v == requireView().findViewById<LinearLayout>(R.id.lly_portrait)) {
            if (ClickUtils.isFastDoubleClick) {
                return
            }
            MobclickAgent.onEvent(context, Constants.UM_KEY_RIGHT_BTN)

            // Below Lollipop the click only shows a toast and nothing is recorded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastUtils.showToast(context, getString(R.string.screencap_version_not_supported), Toast.LENGTH_LONG)
                return
            }

            // The remote is asked twice. When it is null, neither branch matches and the click
            // does nothing.
            if (ScreenAssistantApplication.screenRemote?.isScreening() == true) {
                ScreenRecorderUtil.stopScreen(this)
            } else if (ScreenAssistantApplication.screenRemote?.isScreening() == false) {
                ScreenRecorderUtil.startScreen(this)
            }
        } else if (v == requireView().findViewById<LinearLayout>(R.id.lly_floatwindow)) {
            if (ClickUtils.isFastDoubleClick) {
                return
            }
            // Opening or closing the floating window goes the other way from its current state.
            // The icon is set to selected only when openFloatWindow reports success.
            if (FloatWindowUtil.isFloatWindowOpen(context)) {

                requireView().findViewById<ImageView>(R.id.iv_floatwindow).isSelected = false
                FloatWindowUtil.closeFloatWindow(context)
            } else {
                val hasPermission = FloatWindowPermissionUtil.checkPermission(context)
                // The flag is true when permission is missing.
                if (FloatWindowUtil.openFloatWindow(!hasPermission, context)) {

                    requireView().findViewById<ImageView>(R.id.iv_floatwindow).isSelected = true
                }
            }

            // Keeps the settings screen's floating-window button matching the change made here.
            SettingFragment.updateFloatWindowBtn()
        } else if (v == requireView().findViewById<ImageView>(R.id.iv_help)) {
            ActivityJumpUtil.jump2HelpActivity(context)
        }


    }

    /**
     * When recording starts, the button is refreshed, the timer starts, the launcher is brought
     * forward and a toast confirms the start.
     */
    override fun onScreenSucceed() {

        updateScreenBtn()
        ScreenRecorderTickUtil.startTick()
        ActivityJumpUtil.jump2Launcher(context)
        ToastUtils.showToast(context, getString(R.string.recorder_begin), Toast.LENGTH_SHORT)
    }

    override fun onScreenFailed() {

        // The failure paths stop the timer but leave the record button as it is.
        ScreenRecorderTickUtil.stopTick()
        ToastUtils.showToast(context, getString(R.string.media_recorder_stared_failed), Toast.LENGTH_SHORT)
    }

    override fun onScreenError(e: Throwable) {

        e.printStackTrace()
        ScreenRecorderTickUtil.stopTick()
        ToastUtils.showToast(context, getString(R.string.media_recorder_stared_failed), Toast.LENGTH_SHORT)
    }

    override fun onScreenStopped() {

        updateScreenBtn()
        ScreenRecorderTickUtil.stopTick()
        ToastUtils.showToast(context, getString(R.string.recorder_finished), Toast.LENGTH_SHORT)
        // After a stop, the app opens the video list tab of the main activity.
        ActivityJumpUtil.jump2MainActivity(context, ActivityJumpUtil.VIDEO_TAB, ActivityJumpUtil.VIDEO_TAB_VIDEO)
    }

    /**
     * A failed stop is ignored, so the button and the timer stay as they were.
     */
    override fun onScreenStopFailed() {

    }

    override fun onTickStart() {
        view?.findViewById<LinearLayout>(R.id.lly_portrait_time)?.visibility = View.VISIBLE
    }

    override fun onTick(time: String) {

        view?.findViewById<LinearLayout>(R.id.lly_portrait_time)?.findViewById<TextView>(R.id.tv_portrait_time)?.text = time
    }

    override fun onTickEnd() {

        // The timer row is hidden, and its text is reset to the default time for the next
        // recording.
        view?.findViewById<LinearLayout>(R.id.lly_portrait_time)?.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lly_portrait_time)?.findViewById<TextView>(R.id.tv_portrait_time)?.text = getString(R.string.default_time)
    }

    private fun init(){
        requireView().findViewById<LinearLayout>(R.id.lly_portrait).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_floatwindow).setOnClickListener(this)
        // These views are made visible in code no matter what the layout sets.
        requireView().findViewById<LinearLayout>(R.id.lly_floatwindow).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_help).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_help).visibility = View.VISIBLE
    }

    private fun updateFloatWindow() {

        val isOpened = FloatWindowUtil.isFloatWindowOpen(context)

        // A stored instance without a view (not attached, or its view destroyed) has nothing to
        // show.
        view?.findViewById<ImageView>(R.id.iv_floatwindow)?.isSelected = isOpened
    }

    /**
     * This needs the view to exist, because requireView throws otherwise. When the remote is null,
     * the button and timer row are left untouched.
     */
    private fun updateScreenBtn() {

        val screenRemote = ScreenAssistantApplication.screenRemote
        if (screenRemote != null) {
            if (screenRemote.isScreening()) {
                requireView().findViewById<LinearLayout>(R.id.lly_portrait).findViewById<TextView>(R.id.tv_portrait_btn).text = getString(R.string.recorder_end)
                requireView().findViewById<LinearLayout>(R.id.lly_portrait_time).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lly_portrait).findViewById<TextView>(R.id.tv_portrait_btn).text = getString(R.string.recorder_begin)
                requireView().findViewById<LinearLayout>(R.id.lly_portrait_time).visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        /**
         * Holds only the instance most recently made by newInstance, or whatever setFragment put
         * there last; setFragment(null) clears it.
         */
        private var fragment: HomeFragment? = null


        fun getFragment(): HomeFragment? {
            return fragment
        }

        fun setFragment(fragment: HomeFragment?) {
            Companion.fragment = fragment
        }

        fun newInstance(): HomeFragment {

            fragment = HomeFragment()

            val args = Bundle()
            // The argument bundle is empty; nothing reads it here.
            fragment!!.arguments = args

            return fragment!!
        }

        /**
         * Does nothing when no instance is stored. Otherwise it makes the stored fragment's
         * floating-window icon match the window's real state.
         */
        fun updateFloatWindowBtn() {
            if(fragment==null){
                return
            }
            fragment!!.updateFloatWindow()
        }
    }
}
