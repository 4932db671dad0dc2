/*
 * Turns a TextView into a record toggle. A tap flips recording and starts or stops AudioRecorder.
 * The recorder reports elapsed seconds to the label, resets the toggle on error, and hands over
 * the finished file. send restores the label and uploads the file as a multipart form. With the
 * uploaded URL it sends a voice say frame whose recipient fields come from the to lambda.
 */
package com.ralrofen.message.activity

import android.widget.TextView
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.message.audio.AudioRecorder
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** A tap on [control] starts recording, showing the seconds; the next tap ends it, uploads the file and sends it as a voice message to [to]. */
class VoiceRecordControl(private val activity: BaseActivity, private val control: TextView, private val to: () -> Map<String, String?>) {
    /**
     * The button's original text, restored after recording ends or fails.
     */
    private val label = control.text
    private var recording = false
    private val recorder = AudioRecorder(
        durationRecord = { control.text = "$it\"" },
        errorRecord = { recording = false; control.text = label },
        endRecord = ::send,
    )

    init {
        control.click {
            // After an error resets the flag, the next tap starts a new recording.
            recording = !recording
            if (recording) recorder.start(activity) else recorder.stop()
        }
    }

    private fun send(path: String, seconds: Int) {
        control.text = label
        val file = File(path)
        val voice = MessageTypeIdEnum.VOICE.value
        // photoType carries the voice type id, and only the first uploaded entry's url is sent.
        // The duration goes as a string, so 7 seconds becomes "7".
        ApiService.api.uploadFile(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("photoType", "$voice")
            .addFormDataPart("file", file.name, file.asRequestBody("audio/aac".toMediaType())).build().parts)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<PhotoEntity>>(activity, onNext = {
                say(voice, mapOf("content" to it.first().url, "duration" to "$seconds") + to())
            }))
    }
}
