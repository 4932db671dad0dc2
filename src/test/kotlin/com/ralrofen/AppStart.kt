package com.ralrofen

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrofen.sign.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The program's start (README): runs the launcher in Robolectric against the backend stand-in,
 * follows it to the first screen it opens, prints what that screen shows and saves a screenshot.
 * Not a test (surefire runs it only when named: -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("backend stand-in at ${TestBackend.server.baseUrl}")
        TestMedia.images(3)
        val app: Application = RuntimeEnvironment.getApplication()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash goes on once the server has answered it.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Follow the screens the launcher opens on its way.
        while (true) {
            val next: Intent = shadowOf(app).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            TestBackend.idleUntil(3_000) { true }
        }
        println("first screen: ${activity.javaClass.simpleName}")
        val root = activity.window.decorView
        texts(root).forEach { println("  shows: $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }
        val out = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        val file = File(out, "start.png")
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
