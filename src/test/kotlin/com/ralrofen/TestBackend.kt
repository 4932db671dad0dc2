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
}
