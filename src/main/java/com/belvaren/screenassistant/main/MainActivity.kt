/*
 * Hosts three pages (video, home and settings) in a ViewPager with a hand-built tab bar, and on
 * each resume walks the user through the agreement dialog and the screen capture grant. Each
 * resume either shows the dialog, skips one check after a refusal, or calls checkScreenPermission.
 * That check polls every 100 ms until the remote screen service is connected, then starts the
 * system capture request with code 18. onActivityResult either hands a granted result to the
 * service through initScreen or sets captureRefused for the next onResume. Intent extras choose
 * the starting page and video sub-tab, both at creation and in onNewIntent.
 */
package com.belvaren.screenassistant.main

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager

import com.belvaren.module.base.util.DialogUtil
import com.belvaren.screenassistant.BaseActivity
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.ScreenAssistantApplication
import com.belvaren.screenassistant.home.HomeFragment
import com.belvaren.screenassistant.main.ui.FragmentAdapter
import com.belvaren.screenassistant.screen.model.ScreenInfoParcel
import com.belvaren.screenassistant.setting.SettingFragment
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.screenassistant.utils.FloatWindowUtil
import com.belvaren.screenassistant.utils.LoggerUtil
import com.belvaren.screenassistant.utils.ScreenUtils
import com.belvaren.screenassistant.video.VideoFragment

class MainActivity : BaseActivity() {

    /**
     * Besides showing the pages, the pager is the view that the permission retry runnable is
     * posted to, so retries can only start after init has assigned it.
     */
    private var viewPager: ViewPager? = null

    /**
     * Kept apart from the list so setSelectedTab can hand the requested video sub-tab to this
     * fragment as its arguments.
     */
    private var videoFragment: Fragment? = null

    /**
     * Index order is fixed: 0 video, 1 home, 2 setting, the same positions used by onPageSelected
     * and the tab click listener.
     */
    private val fragments = ArrayList<Fragment>()

    private val onPageChangeListener = TabOnPageChangeListener()

    private val onTabClickListener = TabOnClickListener()

    private var mediaProjectionManager: MediaProjectionManager? = null

    // Set when the user refuses the capture request, so the resume right after it does not ask again.
    private var captureRefused = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 获取录屏权限管理者
        mediaProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // init looks views up with findViewById, so it must come after setContentView.
        init()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LoggerUtil.i("SplashActivity", "onNewIntent")

        intent?.let {
            // Replacing the stored intent matters because setSelectedTab reads its extras from the
            // activity's current intent.
            setIntent(intent)
            setSelectedTab()
        }
    }

    /**
     * Accepting the dialog records it and runs the capture check at once, while declining closes
     * the activity. The refusal flag is used up by exactly one resume. For example, after the user
     * cancels the capture prompt, the resume that follows clears the flag without asking, and the
     * next resume asks again.
     */
    override fun onResume() {
        super.onResume()
        // 检查是否需要弹出用户协议和隐私政策弹窗
        if (DialogUtil.isPrivateDialogShouldShow()){
            DialogUtil.showUserPrivateDialog(this,
                Constants.AGREEMENT_URL,
                Constants.PRIVACYPOLICY_URL,
                View.OnClickListener {
                    DialogUtil.setPrivateDialogShowed(true)
                    checkScreenPermission()
                },
                View.OnClickListener {
                    finish()
                }
            )
        }else if (captureRefused) {
            captureRefused = false
        }else{
            // 检查是否具有录屏权限
            checkScreenPermission()
        }

    }

    // On a fresh start the service connects only after the first resume, so the check is repeated
    // until it has connected, while this screen stays resumed.
    private val recheckScreenPermission = Runnable {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) checkScreenPermission()
    }

    private fun checkScreenPermission(){
        // While the service is not yet connected, the old pending retry is removed before a new
        // one is posted, so at most one is ever queued. A service that connects 250 ms after
        // resume is seen on the third retry.
        if (ScreenAssistantApplication.screenRemote == null) {
            viewPager?.removeCallbacks(recheckScreenPermission)
            viewPager?.postDelayed(recheckScreenPermission, 100)
            return
        }
        // 没有动态权限
        if (lackScreenPermission()) {
            // If the capture activity cannot be started, the error is only printed, and nothing
            // retries until the next resume.
            try{
                // 获取录屏权限
                startActivityForResult(mediaProjectionManager!!.createScreenCaptureIntent(), 18)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than a refused request 18, including results for other request codes,
        // resets the flag to false.
        captureRefused = requestCode == 18 && resultCode != Activity.RESULT_OK
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // 初始化录屏信息
            initScreen(resultCode, data)
        } else if (requestCode == FloatWindowUtil.FLOATING_PERMISSION_REA_CODE) {
            // 从悬浮窗权限设置返回后尝试打开悬浮窗
            if (FloatWindowUtil.openFloatWindow(false, this)) {
                // 更新Home页面的显示
                HomeFragment.updateFloatWindowBtn()
                // 更新Setting页面的显示
                SettingFragment.updateFloatWindowBtn()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun init() {
        viewPager = findViewById(R.id.view_pager)
        videoFragment = VideoFragment.newInstance()
        fragments.add(videoFragment!!)
        fragments.add(HomeFragment.newInstance())
        fragments.add(SettingFragment.newInstance())

        viewPager!!.adapter = FragmentAdapter(supportFragmentManager, fragments)
        // With three pages, a limit of 2 keeps every fragment attached, so switching tabs never
        // recreates a page.
        viewPager!!.offscreenPageLimit = 2
        viewPager!!.addOnPageChangeListener(onPageChangeListener)

        findViewById<RelativeLayout>(R.id.rly_tab_home).setOnClickListener(onTabClickListener)
        findViewById<RelativeLayout>(R.id.rly_tab_setting).setOnClickListener(onTabClickListener)
        findViewById<RelativeLayout>(R.id.rly_tab_video).setOnClickListener(onTabClickListener)
        setSelectedTab()
    }

    private fun setSelectedTab() {
        val videoSelectedTab =
            intent.getIntExtra(ActivityJumpUtil.VIDEO_SELECTED_TAB, ActivityJumpUtil.VIDEO_TAB_DO_NOTHING)
        // The video sub-tab is forwarded only when an extra is present. Without one, earlier
        // arguments on the fragment are left as they are.
        if (videoSelectedTab != ActivityJumpUtil.VIDEO_TAB_DO_NOTHING) {
            val bundle = Bundle()
            bundle.putInt(ActivityJumpUtil.VIDEO_SELECTED_TAB, videoSelectedTab)
            videoFragment?.arguments = bundle
        }

        viewPager!!.currentItem =
            intent.getIntExtra(ActivityJumpUtil.SELECTED_TAB, ActivityJumpUtil.DEFAULT_SELECTED_TAB)
        // The pager reports no selection when the page is already current (page 0 at start).
        onPageChangeListener.onPageSelected(viewPager!!.currentItem)
    }

    /**
     * 初始化录屏配置信息
     *
     * @param resultCode 结果码
     * @param data 数据
     */
    private fun initScreen(resultCode: Int, data: Intent?) {
        // 获取录屏权限成功后，把录屏配置交给录屏服务
        val parcel = ScreenInfoParcel()
        // Width, height and density are read when the grant arrives and are sent with the grant
        // result and intent in one parcel.
        parcel.savePath = ""
        parcel.resultCode = resultCode
        parcel.width = ScreenUtils.getScreenWidth(this)
        parcel.height = ScreenUtils.getScreenHeight(this)
        parcel.density = ScreenUtils.getScreenDensityDpi(this)
        parcel.resultIntent = data
        // If the service has disconnected since the check, this grant is dropped, and it is not
        // stored anywhere.
        if (ScreenAssistantApplication.screenRemote != null) {
            ScreenAssistantApplication.screenRemote?.initScreen(parcel)
        }
    }

    /**
     * 检查录屏权限
     *
     * @return Boolean true表示缺少录屏权限，false表示不缺少录屏权限或录屏服务未连接
     */
    private fun lackScreenPermission(): Boolean {
        // A missing service counts as not lacking permission. checkScreenPermission handles the
        // null case itself before calling this.
        return if (ScreenAssistantApplication.screenRemote == null) {
            false
        } else ScreenAssistantApplication.screenRemote!!.lackPermission()

    }

    inner class TabOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * All six tab views are cleared first, so exactly one text and image pair ends up selected
         * for positions 0 to 2. Any other position leaves the whole bar unselected.
         */
        override fun onPageSelected(position: Int) {
            resetAllTabs()

            when (position) {
                0 -> {
                    findViewById<TextView>(R.id.tv_tab_video).isSelected = true
                    findViewById<ImageView>(R.id.iv_tab_video).isSelected = true

                }
                1 -> {
                    findViewById<TextView>(R.id.tv_tab_home).isSelected = true
                    findViewById<ImageView>(R.id.iv_tab_home).isSelected = true
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_tab_setting).isSelected = true
                    findViewById<ImageView>(R.id.iv_tab_setting).isSelected = true
                }

            }
        }
    }

    /**
     * Clears both the label and the icon of every tab, so that onPageSelected can mark just one
     * pair.
     */
    private fun resetAllTabs() {
        findViewById<TextView>(R.id.tv_tab_video).isSelected = false
        findViewById<TextView>(R.id.tv_tab_home).isSelected = false
        findViewById<TextView>(R.id.tv_tab_setting).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_home).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_setting).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_video).isSelected = false
    }

    inner class TabOnClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

            // Only the page is changed here. The highlight follows through the page change
            // listener, and tapping the tab that is already current changes nothing.
            when (v?.id) {
                R.id.rly_tab_video -> {
                    viewPager?.currentItem = 0
                }
                R.id.rly_tab_home -> {
                    viewPager?.currentItem = 1
                }
                R.id.rly_tab_setting -> {
                    viewPager?.currentItem = 2
                }
            }
        }

    }


}
