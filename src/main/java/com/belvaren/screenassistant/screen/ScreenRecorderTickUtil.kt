/*
 * Drives a once-per-second timer that reports elapsed recording time to registered listeners.
 * startTick notifies listeners and schedules a runnable. The runnable sends a message whose
 * handler pushes the formatted time to every listener and reposts the runnable, so ticks continue
 * until stopTick removes it. Listeners and handler live in the companion and are shared
 * process-wide.
 */
package com.belvaren.screenassistant.screen

import android.os.Handler
import android.os.Message
import com.belvaren.screenassistant.ScreenAssistantApplication

class ScreenRecorderTickUtil {

    companion object {
        private var WHAT_SCREEN_TIME = 1
        private var SCREEN_TIME_DELAY = 1000L

        private var tickCallBacks = arrayListOf<ITickCallBack>()

        /**
         * Bound to the looper of the thread that first touches the companion; returning false lets
         * the message reach the default handling too.
         */
        private val mHandler: Handler = Handler(Handler.Callback { msg ->
            if (msg?.what == WHAT_SCREEN_TIME) {
                for (tickCallBack in tickCallBacks) {
                    tickCallBack?.onTick(getScreenTime())
                }
                // The target is mHandler itself, so reposting here keeps the loop running.
                msg!!.target.postDelayed(mRunnable, SCREEN_TIME_DELAY)
            }
            false
        })
        private val mRunnable = Runnable {
            val message = Message()
            message.what = WHAT_SCREEN_TIME
            mHandler.sendMessage(message)
        }

        fun startTick() {
            for (tickCallBack in tickCallBacks) {
                tickCallBack?.onTickStart()
            }
            mHandler.postDelayed(mRunnable, SCREEN_TIME_DELAY)
        }

        fun register(tickCallBack: ITickCallBack) {
            if (!tickCallBacks.contains(tickCallBack)) {
                tickCallBacks.add(tickCallBack)
            }
        }

        fun stopTick() {
            for (tickCallBack in tickCallBacks) {
                tickCallBack?.onTickEnd()
            }
            mHandler.removeCallbacks(mRunnable)
        }

        fun unRegister(tickCallBack: ITickCallBack) {
            if (tickCallBacks.contains(tickCallBack)) {
                tickCallBacks.remove(tickCallBack)
            }
        }

        // Elapsed recording time as "mm:ss", each part padded to two digits
        private fun getScreenTime(): String {
            val nowTime = System.currentTimeMillis()
            // With no remote the start is now, yielding 00:00.
            var startTime = ScreenAssistantApplication.screenRemote?.startScreenTime ?: nowTime
            val time = (System.currentTimeMillis() - startTime) / 1000
            val minute = time / 60
            val second = time % 60
            // Example: 125 seconds gives minute 2 and second 5, so 02:05.
            val screenTime = (if (minute < 10) "0$minute" else minute.toString()) + ":" +
                    (if (second < 10) "0$second" else second.toString())
            return screenTime
        }
    }
}
