/*
 * Hands a view pager the fragments of a supplied list, by position.
 */
package com.belvaren.screenassistant.main.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentAdapter(fm: FragmentManager, mFragments: List<Fragment>?) : FragmentPagerAdapter(fm) {
    private var mFragments: List<Fragment>? = mFragments

    override fun getItem(position: Int): Fragment {
        // Assumes a non-null list; with a null one getCount reports zero.
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }
}
