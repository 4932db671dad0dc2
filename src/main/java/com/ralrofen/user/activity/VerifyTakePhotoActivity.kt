/*
 * Captures one photo with CameraView, optionally showing a guide image passed as the guideUrl
 * extra. CameraButton drives the screen through its Actions callbacks. capture requests a
 * snapshot, onPictureTaken stores the result and shows a preview, and doneImage saves it as a JPEG
 * through GalleryToolsQ. A saved result is returned under "camera_result" with RESULT_OK. The
 * mode-switch callbacks clear the stored result so a fresh shot is needed. initArgs must run
 * before initCameraBtn, because types decides which controls the button shows.
 */
package com.ralrofen.user.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import com.ralrofen.common.activity.gallery.CameraButton
import com.ralrofen.common.extend.load
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.gallery.GalleryToolsQ
import com.ralrofen.user.R
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraLogger
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Mode
import java.util.UUID

class VerifyTakePhotoActivity : BaseActivity() {

    private val cameraView by bind<CameraView>(R.id.cv)
    private val ivBack by bind<ImageView>(R.id.ivBack)
    private val cameraButton by bind<CameraButton>(R.id.camera_btn)

    //引导示例图片
    private val ivGuide by bind<ImageView>(R.id.ivGuide)
    private val ivRotation by bind<ImageView>(R.id.ivRotation)

    private var imageResult: PictureResult? = null

    //拍摄的类型,默认拍摄照片
    private var types = arrayListOf<Int>()

    //引导的图片Url
    private var guideUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_take_photo
    }

    override fun initView() {
        ivBack.click {
            finish()
        }
        //日志级别
        CameraLogger.setLogLevel(0)

        //初始化参数
        initArgs()

        //初始化视图
        initCamera()
        // types holds only 1 at this point. So showVideoOrCapture receives false for contains(2)
        // and true for contains(1).
        initCameraBtn()
        initGuideView()

        ivRotation.click {
            cameraView.toggleFacing()
        }
    }

    private fun initGuideView() {
        // A missing or empty extra hides the guide. Otherwise the guide image is loaded with a 6dp
        // corner radius converted to pixels.
        guideUrl = intent.getStringExtra("guideUrl") ?: ""
        if (TextUtils.isEmpty(guideUrl)) {
            ivGuide.gone()
        } else {
            ivGuide.visible()
            ivGuide.load(guideUrl, "option_corner", roundRadius = 6.dp2Px())
        }
    }

    private fun initArgs() {
        types = arrayListOf(1)
    }

    private fun initCamera() {
        cameraView.setLifecycleOwner(this)
        cameraView.mode = Mode.PICTURE
        cameraView.addCameraListener(object : CameraListener() {

            // The result stays in imageResult until doneImage reads it or a mode switch clears it.
            // The rotation toggle is hidden while the preview is shown.
            override fun onPictureTaken(result: PictureResult) {
                imageResult = result
                cameraButton.stopCapture()
                cameraButton.showImagePreview(imageResult!!)
                ivRotation.gone()
            }

            override fun onCameraError(exception: CameraException) {
                ToastUtils.textToast("camera error " + exception.reason + ".")
            }
        })

        // Opening is posted, so it runs on a later main-thread pass after initView returns. The
        // lifecycle owner set above ties later camera handling to this activity.
        cameraView.post { cameraView.open() }
    }

    private fun initCameraBtn() {
        cameraButton.showVideoOrCapture(
            types.contains(2),
            types.contains(1)
        )

        cameraButton.setActionListener(object : CameraButton.Actions {

            override fun changeCapture() {
                cameraView.mode = Mode.PICTURE
                imageResult = null
                ivGuide.visible()
                ivRotation.visible()
            }

            override fun changeVideo() {
                cameraView.mode = Mode.VIDEO
                imageResult = null
                ivRotation.visible()
            }

            override fun recordVideo() {

            }

            // The snapshot completes asynchronously in onPictureTaken. Switching to picture mode
            // first ensures the snapshot is taken in PICTURE mode. The guide is hidden once the
            // shot is requested.
            override fun capture() {
                if (cameraView.mode != Mode.PICTURE) {
                    cameraView.mode = Mode.PICTURE
                }
                cameraView.takePictureSnapshot()
                ivGuide.gone()
            }

            override fun recordEnd() {

            }

            // Without a stored picture, or when saveImage returns null, no result is set, so the
            // caller gets the default cancelled result. The file name is the current time in
            // milliseconds plus ".jpeg", with a random UUID as the last argument. finish runs in
            // every case.
            override fun doneImage() {
                if (imageResult != null) {
                    GalleryToolsQ.saveImage(
                        this@VerifyTakePhotoActivity,
                        imageResult!!.data,
                        System.currentTimeMillis().toString() + ".jpeg",
                        UUID.randomUUID().toString()
                    )?.let {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("camera_result", it)
                        })
                    }
                }
                finish()
            }

            override fun doneVideo() {

            }

        })


    }
}
