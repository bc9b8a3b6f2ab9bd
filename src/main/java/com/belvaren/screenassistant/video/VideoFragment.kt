/*
 * Hosts two pages, a video list and a screenshot list, in a ViewPager linked to a tab bar, with a
 * title-bar button that asks the video list to import videos. initView rebuilds the pages, titles
 * and adapter on every view creation and registers a page listener, which onDestroyView removes.
 * onResume applies a one-time tab choice stored in the arguments Bundle, and the page listener
 * shows the button only on the video page.
 */
package com.belvaren.screenassistant.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import com.belvaren.module.base.util.ClickUtils
import com.belvaren.screenassistant.video.ui.adapter.VideoPagerAdapter
import com.belvaren.screenassistant.video.ui.fragment.ScreenShotListFragment
import com.belvaren.screenassistant.video.ui.fragment.VideoListFragment
import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : Fragment() {

    companion object {
        /**
         * An empty arguments Bundle is attached so setSelectedTab always finds one; a missing
         * VIDEO_SELECTED_TAB reads as 0 from getInt.
         */
        fun newInstance(): VideoFragment {
            val fragment = VideoFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    // Index 0 is the video list and index 1 the screenshot list; the import click and
    // onPagerListener both rely on this order.
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var mAdapter: VideoPagerAdapter? = null
    private var titles: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onResume() {
        super.onResume()
        setSelectedTab()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        vp_screenassistant.removeOnPageChangeListener(onPagerListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initView() {
        // Both lists are cleared because initView runs again each time the view is recreated.
        fragments.clear()
        titles.clear()
        fragments.add(VideoListFragment.newInstance())
        fragments.add(ScreenShotListFragment.newInstance())
        titles.add(getString(R.string.video))
        titles.add(getString(R.string.screenshot))
        // Titles must line up with fragments by index; the adapter is built on the host's
        // fragmentManager, which must already be attached.
        mAdapter = VideoPagerAdapter(fragmentManager!!, fragments, titles)

        vp_screenassistant.adapter = mAdapter
        // The listener is added once per view here and removed in onDestroyView, so a recreated
        // view does not stack registrations.
        vp_screenassistant.addOnPageChangeListener(onPagerListener)
        // Tabs are created from the pager's adapter, so this runs after the adapter is set.
        tb_screenassistant.setupWithViewPager(vp_screenassistant)

        // The button starts visible because the pager opens on page 0, and no page selection is
        // reported for that first page.
        tv_right.text = context!!.getString(R.string.import_video)
        tv_right.visibility = View.VISIBLE
        tv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps that ClickUtils.isFastDoubleClick flags as repeats are dropped.
                if (ClickUtils.isFastDoubleClick) {
                    return
                }
                (fragments[0] as VideoListFragment).importVideos()
            }

        })
    }

    private fun setSelectedTab() {
        // 本地视频跳转标记
        val bundle: Bundle? = arguments
        if (bundle != null) {
            val selectedTab: Int =
                bundle.getInt(ActivityJumpUtil.VIDEO_SELECTED_TAB)
            // For example, a value of 1 opens the screenshot page, then the Bundle is reset to
            // VIDEO_TAB_DO_NOTHING so later resumes leave the user's page alone.
            if (selectedTab != ActivityJumpUtil.VIDEO_TAB_DO_NOTHING) {
                // Changing the page fires onPageSelected, so the button's visibility follows the
                // jump.
                vp_screenassistant.currentItem = selectedTab
                bundle.putInt(ActivityJumpUtil.VIDEO_SELECTED_TAB, ActivityJumpUtil.VIDEO_TAB_DO_NOTHING)
            }
        }
    }


    // The import button is hidden on the screenshot tab
    private val onPagerListener = object : ViewPager.SimpleOnPageChangeListener() {
        // Position 1 is the screenshot page in the order set up by initView.
        override fun onPageSelected(position: Int) {
            if (position == 1) {
                tv_right.visibility = View.GONE
            } else {
                tv_right.visibility = View.VISIBLE
            }

        }
    }


}
