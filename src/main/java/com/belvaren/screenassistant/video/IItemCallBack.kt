/*
 * Declares the rename, delete and share actions for one list item.
 */
package com.belvaren.screenassistant.video

interface IItemCallBack{
    fun onRename(newName:String):Boolean
    fun onDelete():Boolean
    fun onShare()

}
