package com.ralrofen.common.activity.gallery

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.otaliastudios.cameraview.PictureResult
import com.ralrofen.common.R
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible

/** The shutter of a camera screen: takes a picture, then offers retake or done on it. */
class CameraButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Actions {
        fun changeCapture()
        fun changeVideo()
        fun recordVideo()
        fun capture()
        fun recordEnd()
        fun doneImage()
        fun doneVideo()
    }

    private val ivCapture by bind<ImageView>(R.id.ivCapture)
    private val llTaken by bind<View>(R.id.llTaken)
    private val ivTaken by bind<ImageView>(R.id.ivTaken)
    private var actions: Actions? = null
    private var capturing = false

    init {
        inflate(context, R.layout.view_camera_button, this)
        ivCapture.click {
            // One picture at a time: further taps wait until stopCapture.
            if (!capturing) {
                capturing = true
                actions?.capture()
            }
        }
        findViewById<View>(R.id.tvRetake).click {
            llTaken.gone()
            ivCapture.visible()
            actions?.changeCapture()
        }
        findViewById<View>(R.id.tvDone).click { actions?.doneImage() }
    }

    fun setActionListener(actions: Actions) {
        this.actions = actions
    }

    /** The shutter shows when pictures or videos may be taken. */
    fun showVideoOrCapture(video: Boolean, capture: Boolean) {
        if (video || capture) ivCapture.visible() else ivCapture.gone()
    }

    fun stopCapture() {
        capturing = false
    }

    /** Shows the taken picture with retake and done in place of the shutter. */
    fun showImagePreview(result: PictureResult) {
        ivTaken.setImageBitmap(BitmapFactory.decodeByteArray(result.data, 0, result.data.size))
        ivCapture.gone()
        llTaken.visible()
    }
}
