/*
 * Builds the settings screen as rows that SettingUtil.addItem appends to lly_items, each with its
 * own click action: toggling the float window, help, reward, sharing, privacy policy, an about
 * dialog, the app market and an upgrade check. The float-window row's icon follows
 * FloatWindowUtil's live state. It is refreshed on every onResume and through the static
 * updateFloatWindowBtn, and a toggle here also calls HomeFragment.updateFloatWindowBtn so both
 * screens show the same state. onCreateView must run before initView, which onViewCreated calls,
 * because initView reads parentView with !!.
 */
package com.belvaren.screenassistant.setting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.belvaren.module.base.RouterServices
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.home.HomeFragment
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import com.belvaren.screenassistant.utils.AppUtil
import com.belvaren.module.base.util.ClickUtils
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.screenassistant.utils.FloatWindowPermissionUtil
import com.belvaren.screenassistant.utils.FloatWindowUtil
import com.belvaren.screenassistant.utils.SettingUtil
import com.belvaren.screenassistant.utils.ToastUtils
import com.belvaren.screenassistant.utils.UiUtil
import com.belvaren.screenassistant.widget.AlertDialog
import com.tencent.bugly.beta.Beta
import com.umeng.analytics.MobclickAgent

class SettingFragment : Fragment() {
    /**
     * Set in onCreateView and dereferenced with !! in initView, so initView is valid only after
     * inflation.
     */
    private var parentView : View ?= null;
    private var tv_title : TextView ?= null;
    /**
     * Stays null until initView runs; updateFloatWindow checks for this and returns early.
     */
    private var openFloatWindowView : View?= null
    private var ivItemIcon : ImageView?= null
    /**
     * Handed to SettingUtil.openCheckBox together with the new on or off state on every toggle.
     */
    private val KEY_OPEN_FLOATWINDOW = "KEY_OPEN_FLOATWINDOW"

    private var invitedFriend : View?= null
    private var aboutus : View?= null
    private var like : View?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; attaching it here as well would give the view two parents.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_setting,container,false);
        return parentView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView();
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Runs on every resume, so the row matches the float window even if its state changed while
     * this screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        updateFloatWindow();
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun initView(){
        tv_title = parentView!!.findViewById(R.id.tv_title);
        tv_title!!.setText(R.string.app_name);

        val parentItems = parentView!!.findViewById<ViewGroup>(R.id.lly_items);

        openFloatWindowView = SettingUtil.addItem(context,parentItems, R.string.setting_floatwindow,true,true,
                true,false,R.drawable.iv_open,null);
        ivItemIcon = openFloatWindowView!!.findViewById(R.id.iv_item_icon);

        // Only the row's icon receives the toggle click, not the whole row.
        ivItemIcon!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // When the window is showing, the icon switches to the off drawable and the window
                // closes. Otherwise an open is attempted, passing whether the float-window
                // permission is missing, and the icon switches to on only if openFloatWindow
                // reports success. A refused or pending open therefore leaves the row showing off.
                if (FloatWindowUtil.isFloatWindowOpen(context)){
                    SettingUtil.openCheckBox(context,ivItemIcon,R.drawable.iv_close,KEY_OPEN_FLOATWINDOW,
                            false,R.string.setting_floatwindow_closed_toast)
                    FloatWindowUtil.closeFloatWindow(context)
                }else{
                    val lacksPermission = !FloatWindowPermissionUtil.checkPermission(context);
                    val isOpen = FloatWindowUtil.openFloatWindow(lacksPermission,context);
                    if (isOpen){
                        SettingUtil.openCheckBox(context,ivItemIcon,R.drawable.iv_open,KEY_OPEN_FLOATWINDOW,
                                true,R.string.setting_floatwindow_opened_toast)
                    }
                }
                // Runs after both branches, including a failed open, so the home screen's button
                // is refreshed whatever the outcome.
                HomeFragment.updateFloatWindowBtn();
            }
        });

        //使用说明
        val indexView : View?= SettingUtil.addItem(context,parentItems, R.string.setting_intro,
                true,true,true,false,R.drawable.iv_jiantou,null);
        indexView!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(context, Constants.UM_KEY_SETTING_INDRO);
                ActivityJumpUtil.jump2HelpActivity(context)
            }
        })

        //赞赏
        val donateView : View?= SettingUtil.addItem(context,parentItems, R.string.setting_reward,
                true,true,true,false,R.drawable.iv_jiantou,null);
        donateView!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(context, Constants.UM_KEY_SETTING_REWARD);
                // If RouterServices.iBase is null, the click only records the analytics event;
                // context!! throws if the fragment is no longer attached.
                RouterServices.iBase?.startRewardActivity(context!!,getString(R.string.reward_app))
            }
        })

        //邀请好友
        invitedFriend = SettingUtil.addItem(context, parentItems, R.string.setting_invitedfriend,
                true,true,true,false,R.drawable.iv_jiantou,null);
        invitedFriend!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(context, Constants.UM_KEY_INVITED_FRI);
                UiUtil.shareDialog(context,getString(R.string.share_summary),Constants.LP_MAIN_PAGE)
            }
        })

        //隐私协议
        val privacyPolicy : View?= SettingUtil.addItem(context,parentItems, R.string.privacy_policy,
                true,true,false,true,R.drawable.iv_jiantou,null);
        privacyPolicy!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Repeated taps inside ClickUtils' fast-double-click window are ignored, so the
                // browser is not opened twice.
                if (ClickUtils.isFastDoubleClick){
                    return
                }
                RouterServices.iBase?.startBrowserActivity(context!!,
                        getString(R.string.privacy_policy),Constants.PRIVACYPOLICY_URL)
            }
        })

        //关于我们
        aboutus = SettingUtil.addItem(context,parentItems, R.string.setting_about,false,false, true,false,
                R.drawable.iv_jiantou,null);
        aboutus!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(context, Constants.UM_KEY_ABOUT_US)
                val confirmBtn = getString(R.string.confirm_btn)
                val aboutString = getString(R.string.setting_about_detail)
                // The positive button closes the same dialog reference that is captured here.
                val dialog = AlertDialog(context).builder()
                dialog.setMsg(aboutString)
                        .setPositiveButton(confirmBtn,object : View.OnClickListener{
                            override fun onClick(v: View) {
                                dialog.dismiss()
                            }
                        })
                        .show()
            }
        })

        // Returning true consumes the long press, so the about dialog from the normal click does
        // not also open.
        aboutus!!.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                val detail = ("versionCode:" + AppUtil.getVersionCode(context)
                        + "\nversionName:" + AppUtil.getVersionName(context)
                        + "\nchannel:" + AppUtil.getChannel(context)
                        + "\nadPlatform:" + AppUtil.getAdPlatForm())
                ToastUtils.showToast(context, detail, Toast.LENGTH_LONG)
                return true
            }
        })

        //点赞
        like = SettingUtil.addItem(context,parentItems, R.string.setting_like,true,true,
                true,false,R.drawable.iv_jiantou,null)
        like!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(context, Constants.UM_KEY_LIKE)
                jump2Market(context)
            }
        })

        //版本更新
        val versionUpdateView : View?= SettingUtil.addItem(context,parentItems, R.string.setting_check_versionupdate,
                true,true,true,false,R.drawable.iv_jiantou,null);
        versionUpdateView!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(context, Constants.UM_KEY_VERSION_UPDATE)
                // Asks the Bugly upgrade module for a new version when the row is tapped.
                Beta.checkUpgrade(true,false);
            }
        })

    }

    /**
     * Only syncs the row's checkbox with the live float-window state; it does nothing until
     * initView has created the row.
     */
    private fun updateFloatWindow(){
        if (openFloatWindowView == null){
            return;
        }

        val isOpen =  FloatWindowUtil.isFloatWindowOpen(context);
        SettingUtil.refreshCheckboxState(openFloatWindowView!!,isOpen);
    }

    fun jump2Market(context: Context?) {
        if (context == null) {
            return
        }
        try {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(context, context.getString(R.string.market_not_found), Toast.LENGTH_SHORT)
        }
    }

    companion object {
        /**
         * Replaced on each newInstance call and not cleared anywhere in this class; a fragment the
         * system recreates through the no-argument constructor is not recorded here.
         */
        var fragment: SettingFragment? = null

        /**
         * The arguments bundle is empty; it only gives the fragment a non-null arguments object.
         */
        fun newInstance(): SettingFragment {
            fragment = SettingFragment()
            val args = Bundle()
            fragment!!.setArguments(args)
            return fragment!!
        }

        /**
         * Does nothing if newInstance has never run; otherwise it refreshes that instance's
         * float-window row, which itself returns early when the view has not been built.
         */
        fun updateFloatWindowBtn() {
            if (fragment != null) {
                fragment!!.updateFloatWindow()
            }
        }
    }
}
