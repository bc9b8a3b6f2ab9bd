/*
 * Declares how to start and stop a screen capture.
 */
package com.belvaren.screenassistant.video

interface  IScreenCap{
    fun startScreen()
    fun stopScreen()
}
