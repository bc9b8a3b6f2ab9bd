/*
 * Receives the results of starting and stopping a recording, including errors.
 */
package com.belvaren.screenassistant.screen

interface IScreenRecorderCallBack {
    fun onScreenStopFailed()
    fun onScreenFailed()
    fun onScreenSucceed()
    fun onScreenStopped()
    fun onScreenError(e: Throwable)
}
