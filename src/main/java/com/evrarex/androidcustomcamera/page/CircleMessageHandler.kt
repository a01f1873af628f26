/*
 * Repeats a runnable on the main thread: each handled message runs it and schedules the next after
 * duration; start clears pending messages first, and stop removes them.
 */
package com.evrarex.androidcustomcamera.page

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class CircleMessageHandler(private val duration: Long, private val runnable: Runnable) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        runnable.run()
        sendEmptyMessageDelayed(101, duration)
    }

    fun start(delay: Long = 0L) {
        stop()
        sendEmptyMessageDelayed(101, delay)
    }

    fun stop() {
        removeMessages(101)
    }
}
