package com.belvaren.screenassistant.video.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * Serves a fixed list of fragments and their titles to a ViewPager by position; titles must be at
 * least as long as fragments or getPageTitle throws.
 */
class VideoPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>,
        private val titles: List<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size


    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     *解决notifyDatasetChange没效果
     */
    override fun getItemPosition(e: Any): Int = PagerAdapter.POSITION_NONE
}
