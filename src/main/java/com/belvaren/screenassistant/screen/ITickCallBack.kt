/*
 * Receives a recording timer's start, each elapsed-time text and its end.
 */
package com.belvaren.screenassistant.screen

interface ITickCallBack {
    fun onTickStart()

    fun onTick(time: String)

    fun onTickEnd()
}
