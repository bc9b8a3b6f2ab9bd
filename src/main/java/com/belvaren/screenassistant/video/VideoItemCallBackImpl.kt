/*
 * Carries out rename, delete and share for one video entry shown at position in a recycler list.
 * Unlike the screenshot handler, rename and delete also update the stored VideoInfo record through
 * VideoUtil. Share builds a file URI from filePath and passes it with contentType to the system
 * share sheet.
 */
package com.belvaren.screenassistant.video

import android.app.Activity
import android.content.Context
import com.belvaren.module.share.FileUtil
import com.belvaren.module.share.Share
import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.utils.ContextUtil
import com.belvaren.screenassistant.utils.FileUtils
import com.belvaren.screenassistant.widget.BaseRecyclerAdapter
import java.io.File
import java.util.LinkedList

class VideoItemCallBackImpl(
    var itemParcel: VideoInfo?,
    var context: Context?,
    var position:Int,
    var adapter:BaseRecyclerAdapter<VideoInfo>?,
    var dataList:LinkedList<VideoInfo>?,
    var contentType: String?)
    : IItemCallBack {
    override fun onRename(newName: String): Boolean {
        // When checkRename accepts, only the title changes and is saved through
        // VideoUtil.updateFromDB; filePath keeps its old value.
        if(FileUtils.checkRename(context,File(itemParcel!!.filePath),newName)){
            itemParcel!!.title = newName
            VideoUtil.updateFromDB(context,itemParcel)
            adapter!!.notifyItemChanged(position)
            return true
        }
        return false
    }

    override fun onDelete(): Boolean {
        // The delete result is passed on to removeFromDB; the row is removed and true is returned
        // either way.
        val deleted = FileUtils.delete(itemParcel!!.filePath)
        VideoUtil.removeFromDB(context, itemParcel, deleted)
        if(adapter != null){
            adapter!!.remove(position)
        }
        return true
    }

    override fun onShare() {
        // Sharing is skipped when ContextUtil.isValid rejects the context; the Builder needs it to
        // be an Activity.
        if (!ContextUtil.isValid(context)) {
            return
        }
        Share.Builder(context as Activity)
                .setContentType(contentType)
                .setShareFileUri(FileUtil.getFileUri(context, null,File(itemParcel!!.filePath)))
                .build()
                .shareBySystem()
    }

}
