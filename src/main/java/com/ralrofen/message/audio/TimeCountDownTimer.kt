/*
 * Counts down on the main looper by posting one Runnable at absolute uptime points begin + 1 s,
 * begin + 2 s and so on, so delays in one tick don't push back the next. Each tick adds a second.
 * It calls onTick with the time left, or onFinish once the total reaches millisInFuture, and then
 * posts nothing more.
 */
package com.ralrofen.message.audio

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Ticks every second after start() until [millisInFuture] has passed, then finishes. */
abstract class TimeCountDownTimer(private val millisInFuture: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var begin = 0L
    private var passed = 0L
    private val tick: Runnable = Runnable {
        passed += 1000
        // Example: 3000 ms gives onTick(2000), onTick(1000), then onFinish at the third second.
        if (passed >= millisInFuture) onFinish() else { onTick(millisInFuture - passed); next() }
    }

    abstract fun onTick(millisUntilFinished: Long)
    abstract fun onFinish()

    private fun next() = handler.postAtTime(tick, begin + passed + 1000)

    fun start() {
        // A restart removes any pending tick first, so only one chain runs.
        cancel()
        begin = SystemClock.uptimeMillis()
        passed = 0
        next()
    }

    fun cancel() = handler.removeCallbacks(tick)
}
