// Stand-in for the camera device (none under Robolectric): a CameraView whose session opens at once
// and whose snapshot is a frame made here, handed to the listeners as the library hands a real one.
package com.otaliastudios.cameraview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size
import java.io.ByteArrayOutputStream

class StandInCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CameraView(context, attrs) {
    private var opened = false

    override fun open() {
        opened = true
    }

    override fun isOpened() = opened

    override fun takePictureSnapshot() {
        if (!opened) return
        val frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        frame.eraseColor(if (facing == Facing.FRONT) Color.LTGRAY else Color.DKGRAY)
        val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        mCameraCallbacks.dispatchOnPictureTaken(PictureResult.Stub().apply {
            isSnapshot = true
            size = Size(480, 640)
            facing = this@StandInCameraView.facing
            format = PictureFormat.JPEG
            data = jpeg
        })
    }
}
