/*
 * Applies the rename, delete and share actions to one video entry in a list. It keeps the file on
 * disk, the media store record, the item fields, the backing list and the adapter in step. The
 * list index is fixed when the object is built. The media store and the list are only changed once
 * the file operation succeeds.
 */
package com.belvaren.screenassistant.video.ui

import android.content.Context

import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.utils.AlbumNotifyHelper
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.screenassistant.utils.FileUtils
import com.belvaren.screenassistant.utils.UiUtil
import com.belvaren.screenassistant.video.model.ItemParcel
import com.belvaren.screenassistant.widget.BaseRecyclerAdapter

import java.io.File
import java.util.LinkedList

class ItemCallBackImp(private val context: Context, private val itemParcel: ItemParcel, private var position: Int, private val adapter: BaseRecyclerAdapter<ItemParcel>, private val dataList: LinkedList<ItemParcel>) : IItemCallBack {

    override fun onRename(newName: String): Boolean {
        // A null result means the rename failed, and the method returns false without changing
        // anything else.
        val file = FileUtils.rename(context, File(itemParcel.filePath), newName)
        if (file != null) {
            AlbumNotifyHelper.updateVideoToMediaStore(context, itemParcel.id, newName)
            itemParcel.title = newName
            itemParcel.filePath = file.path
            adapter.notifyItemChanged(position)
            return true
        }
        return false
    }

    override fun onDelete(): Boolean {
        if (FileUtils.delete(itemParcel.filePath)) {
            AlbumNotifyHelper.deleteVideoToMediaStore(context, itemParcel.id)
            // The entry is removed before the adapter is notified so that the adapter sees the new
            // size. The range notify rebinds the items that moved up. For example, deleting index
            // 1 from 5 items leaves 4, and indices 1 to 3 are rebound.
            dataList.removeAt(position)
            adapter.notifyItemRemoved(position)
            adapter.notifyItemRangeChanged(position, dataList.size - position)
            return true
        }
        return false
    }

    override fun onShare() {
        UiUtil.shareDialog(context, context.getString(R.string.share_summary), Constants.LP_MAIN_PAGE)
    }
}
