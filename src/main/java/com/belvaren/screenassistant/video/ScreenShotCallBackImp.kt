/*
 * Carries out rename, delete and share for one screenshot entry shown at position in a recycler
 * list. Rename and delete act on the file at itemParcel.filePath through FileUtils, then update
 * the in-memory item and the adapter row. Share builds a file URI and passes it with contentType
 * to the system share sheet.
 */
package com.belvaren.screenassistant.video

import android.app.Activity
import android.content.Context
import com.belvaren.module.share.FileUtil
import com.belvaren.module.share.Share
import com.belvaren.screenassistant.utils.ContextUtil
import com.belvaren.screenassistant.utils.FileUtils
import com.belvaren.screenassistant.video.model.ItemParcel
import com.belvaren.screenassistant.widget.BaseRecyclerAdapter
import java.io.File
import java.util.LinkedList

class ScreenShotCallBackImp(
    private var itemParcel: ItemParcel?,
    private var context: Context?,
    private var position:Int,
    private var adapter: BaseRecyclerAdapter<ItemParcel>?,
    private var dataList:LinkedList<out ItemParcel>?,
    private var contentType: String?)
    : IItemCallBack {
    override fun onRename(newName: String): Boolean {
        // A non-null file from FileUtils.rename counts as success; the item then takes the new
        // title and path, so later actions use the renamed file.
        val f = FileUtils.rename(context,File(itemParcel!!.filePath),newName)
        if (f != null) {
            itemParcel!!.title = newName
            itemParcel!!.filePath = f.path
            adapter!!.notifyItemChanged(position)
            return true
        }
        return false
    }

    override fun onDelete(): Boolean {
        // The row is removed and true is returned whatever FileUtils.delete reports; with no
        // adapter only the file is touched.
        FileUtils.delete(itemParcel!!.filePath)
        if(adapter != null){
            adapter!!.remove(position)
        }
        return true
    }

    override fun onShare() {
        // Sharing is skipped when ContextUtil.isValid rejects the context; the Builder below needs
        // it to be an Activity.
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
