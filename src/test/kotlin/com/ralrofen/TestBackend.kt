package com.ralrofen

import android.os.Looper
import com.ralrofen.stub.StubServer
import org.robolectric.Shadows.shadowOf

/** The backend stand-in for the tests, one per test sandbox; the app's one setting points at it. */
object TestBackend {
    val server: StubServer by lazy {
        StubServer().also {
            it.start()
            System.setProperty("api.base.url", it.baseUrl)
        }
    }

    /** Runs the main looper until done() holds (requests answer on other threads). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs a user's steps and fails if the app crashed on the way: what the main thread throws
     * from a callback only reaches its uncaught handler here, where a device would close the app.
     */
    fun noCrash(steps: () -> Unit) {
        var crash: Throwable? = null
        val thread = Thread.currentThread()
        thread.setUncaughtExceptionHandler { _, e -> if (crash == null) crash = e }
        val result = runCatching(steps)
        thread.uncaughtExceptionHandler = null
        crash?.let { throw AssertionError("the app crashed", it) }
        result.getOrThrow()
    }
}
