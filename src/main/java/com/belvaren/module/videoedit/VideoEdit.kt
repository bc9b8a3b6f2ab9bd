/*
 * Sets up the video editing libraries and opens EditVideoActivity for a file. The path is passed
 * under the extra key that getIntentExtraStr returns.
 */
package com.belvaren.module.videoedit

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.belvaren.module.base.publish.IVideoEdit
import com.lansosdk.videoeditor.LanSoEditor
import com.lansosdk.videoeditor.LanSongFileUtil
import com.libyuv.LibyuvUtil
import com.zhaoss.weixinrecorded.activity.EditVideoActivity

class VideoEdit : IVideoEdit {
    override fun initSDK(context: Context, fileDir: String) {
        LanSoEditor.initSDK(context, null)
        LanSongFileUtil.setFileDir(fileDir)
        LibyuvUtil.loadLibrary()
    }

    override fun startActivityForResult(fragment: Fragment, context: Context, filePath: String, reqCode: Int) {
        val intent = Intent(context, EditVideoActivity::class.java)
        // Same key that getIntentExtraStr returns, so change both together.
        intent.putExtra("intent_path", filePath)
        // Launched from the fragment, so the result comes back to that fragment's onActivityResult
        // with reqCode.
        fragment.startActivityForResult(intent, reqCode)
    }

    override fun getIntentExtraStr(): String {
        return "intent_path"
    }
}
