package com.belvaren.screenassistant.floatingWindow.ui.view

/**
 * Name: 圆形View回调（打开、关闭扩展面板View）
 */
interface IFloatWindowCallBack {
    /**
     * 扩展面板显示与隐藏
     */
    fun showPanel(isShow:Boolean)
}
