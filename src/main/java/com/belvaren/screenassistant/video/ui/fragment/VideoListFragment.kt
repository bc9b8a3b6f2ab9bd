package com.belvaren.screenassistant.video.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belvaren.module.base.publish.IVideoEdit
import com.belvaren.screenassistant.screen.model.ScreenInfoParcel
import com.belvaren.screenassistant.utils.ScreenUtils
import com.belvaren.screenassistant.utils.TextUtils
import com.belvaren.screenassistant.video.ui.view.VideoListView

import io.github.prototypez.appjoint.AppJoint

/**
 * Hosts a VideoListView, forwards lifecycle events to it, and adds videos returned by the video
 * editor to its list. The view is built in onCreateView and is given a reference to this fragment.
 * onViewCreated, onResume, onStop and onDestroyView then drive it. onActivityResult turns an
 * editor result into a ScreenInfoParcel with the returned path and the current screen size, and
 * inserts it.
 */
class VideoListFragment : Fragment() {
    private var videoListView: VideoListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoListView!!.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        videoListView = VideoListView(requireContext())
        // The back-reference is set before the view is returned, so the view has it from its own
        // onCreate onward.
        videoListView!!.fragment = this
        return videoListView
    }

    override fun onResume() {
        super.onResume()
        videoListView!!.onResume()

    }

    override fun onStop() {
        super.onStop()
        // Unlike ScreenShotListFragment, the view is also told when the fragment stops.
        videoListView!!.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoListView!!.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    companion object {
        fun newInstance(): VideoListFragment {
            val fragment = VideoListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    fun importVideos(){
        // The safe call makes this do nothing if the view has not been created yet.
        videoListView?.importVideos()
    }

    // Adds the video path returned by the video editor to the list
    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        when (requestCode) {
            // Only the editor's request code is handled here. Any other code goes to super.
            IVideoEdit.REQ_CODE -> if (resultCode == Activity.RESULT_OK) {
                // The editor service is looked up through AppJoint, and the extra key comes from
                // it.
                val videoEdit: IVideoEdit? = AppJoint.service(IVideoEdit::class.java)
                if (data != null && !TextUtils.isEmpty(data.getStringExtra(videoEdit?.getIntentExtraStr()))) {
                    val parcel = ScreenInfoParcel()
                    // Non-emptiness was checked just above, so the assertion holds here.
                    parcel.savePath = data.getStringExtra(videoEdit?.getIntentExtraStr())!!
                    // Width and height are the device screen size, not measured from the video
                    // file.
                    parcel.width = ScreenUtils.getScreenWidth(context)
                    parcel.height = ScreenUtils.getScreenHeight(context)
                    videoListView!!.insertItem(parcel)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
