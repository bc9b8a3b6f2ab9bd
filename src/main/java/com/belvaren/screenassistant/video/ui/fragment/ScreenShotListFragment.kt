/*
 * Hosts a ScreenShotListView and forwards lifecycle events to it. The view is built in
 * onCreateView, and its onCreate, onResume and onDestroy are driven from onViewCreated, onResume
 * and onDestroyView. The calls that use a non-null assertion rely on onCreateView having run
 * first.
 */
package com.belvaren.screenassistant.video.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belvaren.screenassistant.video.ui.view.ScreenShotListView

class ScreenShotListFragment : Fragment() {
    private var screenShotListView: ScreenShotListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        screenShotListView = ScreenShotListView(requireContext())
        return screenShotListView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated always follows onCreateView, so the view exists here.
        screenShotListView!!.onCreate()
    }

    override fun onResume() {
        super.onResume()
        screenShotListView!!.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown is tied to the view's lifetime, not the fragment's, so a back-stacked fragment
        // rebuilds a fresh view later.
        screenShotListView!!.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle; no parameters are passed.
         */
        fun newInstance(): ScreenShotListFragment {
            val fragment = ScreenShotListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
