/*
 * Actions for a list item; rename and delete report success as booleans.
 */
package com.belvaren.screenassistant.video.ui

interface IItemCallBack {
    fun onRename(newName: String): Boolean
    fun onDelete(): Boolean
    fun onShare()
}
