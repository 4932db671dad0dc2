package com.ralrofen

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

/** Stand-in of the microphone: Robolectric's recorder, which also leaves a second of silence in its output file. */
@Implements(MediaRecorder::class)
class TestMicrophone : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        File(outputPath).writeBytes(ByteArray(12000))
    }
}
