/*
 * Records microphone audio to a new AAC file under the app's external files directory, reporting
 * through the constructor callbacks. start opens a MediaRecorder and a countdown timer whose ticks
 * count up duration and whose end calls stop; stop passes path and duration to endRecord, while
 * cancel discards the path. Setup failures report errorRecord(true), failures while ending report
 * errorRecord(false).
 */
package com.ralrofen.message.audio

import android.content.Context
import android.media.MediaRecorder
import com.ralrofen.libs.BaseApplication
import java.io.IOException
import java.util.UUID

class AudioRecorder(
    private val minAudioDuration: Int = 1,
    private val maxAudioDuration: Int = 61,
    private val startRecord: (() -> Unit)? = null,
    private val endRecord: (path: String, duration: Int) -> Unit,
    private val errorRecord: ((isPrepareError: Boolean) -> Unit)? = null,
    private val cancelRecord: (() -> Unit)? = null,
    private val durationRecord: ((millisecond: Int) -> Unit)? = null
) {

    private val timeCountDownTimer by lazy {
        // Total length is maxAudioDuration seconds in milliseconds, e.g. 61 gives 61000; duration
        // counts ticks, not milliseconds.
        object : TimeCountDownTimer(maxAudioDuration * 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                ++duration
                durationRecord?.invoke(duration)
            }

            override fun onFinish() {
                stop()
            }
        }
    }
    private var mediaRecorder: MediaRecorder? = null
    var path: String? = null//录音路径
    var duration = 0

    fun start(context: Context) {
        duration = 0
        try {
            // Releases a recorder left from an earlier start so two never hold the microphone at
            // once.
            if (mediaRecorder != null) {
                mediaRecorder?.release()
                mediaRecorder = null
            }
            val recorder = MediaRecorder().apply {

                // MediaRecorder needs the source set before the format, the format before encoder
                // and output file, and all of these before prepare.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioSamplingRate(44100)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(96000)
                setMaxDuration(60000)
                // Assigns the outer path property, so it stays set even if prepare then fails.
                path = "${BaseApplication.gContext.getExternalFilesDir(null)}/${UUID.randomUUID()}_audio.aac"
                setOutputFile(path)//设置输出文件
            }
            mediaRecorder = recorder
            recorder.prepare()
            mediaRecorder?.start()
            // A recorder error during recording goes through cancel, so the file is discarded.
            mediaRecorder?.setOnErrorListener { mr, what, extra ->
                cancel()
            }
            timeCountDownTimer.start()
            startRecord?.invoke()
        } catch (e: IOException) {
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
            errorRecord?.invoke(true)
            timeCountDownTimer.cancel()
        } catch (e:IllegalStateException){
            mediaRecorder?.release()
            mediaRecorder = null
            errorRecord?.invoke(true)
            timeCountDownTimer.cancel()
        }
    }

    fun cancel() {
        try {
            // stop throws if no audio data was captured yet; the catch then still releases and
            // reports errorRecord(false), without calling cancelRecord.
            mediaRecorder?.stop()
            mediaRecorder?.release()
            mediaRecorder = null
            timeCountDownTimer.cancel()
            cancelRecord?.invoke()
            path = null
        } catch (e: Exception) {
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
            timeCountDownTimer.cancel()
            errorRecord?.invoke(false)
        }
        duration = 0
    }

    fun stop() {
        try {
            mediaRecorder?.stop()
            mediaRecorder?.release()
            timeCountDownTimer.cancel()
            mediaRecorder = null
            // endRecord runs only while path is set, so a second stop after a finished one
            // delivers nothing.
            path?.let { endRecord.invoke(it, duration) }
            path = null
        } catch (e: Exception) {
            e.printStackTrace()
            timeCountDownTimer.cancel()
            mediaRecorder?.release()
            mediaRecorder = null
            errorRecord?.invoke(false)
        }
        duration = 0
    }
}
