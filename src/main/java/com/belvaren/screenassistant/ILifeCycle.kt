/*
 * Lifecycle hooks a component implements to follow create, resume, stop and destroy.
 */
package com.belvaren.screenassistant

/**
 * 生命周期应用接口
 */
interface ILifeCycle {
    fun onCreate()
    fun onResume()
    fun onStop()
    fun onDestroy()
}
