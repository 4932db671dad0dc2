// Stand-in for the media player device (ExoPlayer is not in the build): JiaoZi's media interface over a clock.
// It needs no surface and decodes nothing: it is ready at once, reports rendering started, and its position
// runs with time from the last seek while playing; the duration is unknown (0).
package com.ralrofen.common.widget.jzvd

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.Jzvd

class JZMediaExo(jzvd: Jzvd) : JZMediaInterface(jzvd) {
    private var base = 0L
    private var startedAt = 0L
    private var playing = false

    init {
        handler = Handler(Looper.getMainLooper())
        handler.post(::prepare)
    }

    override fun prepare() {
        handler.post {
            jzvd.onPrepared()
            jzvd.onInfo(3, 0)
        }
    }

    override fun start() {
        if (playing) return
        startedAt = SystemClock.elapsedRealtime()
        playing = true
    }

    override fun pause() {
        base = currentPosition
        playing = false
    }

    override fun isPlaying() = playing

    override fun seekTo(time: Long) {
        base = time
        startedAt = SystemClock.elapsedRealtime()
        handler.post { jzvd.onSeekComplete() }
    }

    override fun release() = pause()

    override fun getCurrentPosition() = base + if (playing) SystemClock.elapsedRealtime() - startedAt else 0

    override fun getDuration() = 0L

    override fun setVolume(leftVolume: Float, rightVolume: Float) {}

    override fun setSpeed(speed: Float) {}

    override fun setSurface(surface: Surface?) {}

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
