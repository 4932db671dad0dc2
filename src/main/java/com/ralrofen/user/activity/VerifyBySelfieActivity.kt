/*
 * Runs a selfie check: it shows a gesture guide image, lets the user photograph themselves copying
 * the gesture, then compresses and uploads the photo. The guide comes from the "gesture_pic"
 * intent extra or, when that is empty, from getGestureCode, and the same gesturePic value later
 * picks the submit path: verifyPhoto, or verifyWithoutLogin followed by bindPhoto. Taking or
 * retaking a photo requests permissions, opens the camera route with request code typeCamera, and
 * onActivityResult stores the returned AssetEntity and switches the layout to review mode.
 * uploadPhotoEntity must be set before either submit path uploads anything, and it also makes
 * onBackPressed ask before leaving.
 */
package com.ralrofen.user.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.hjq.permissions.OnPermissionCallback
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.VerifyGestureEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.CustomAlertDialog2
import com.ralrofen.common.event.VerifyIdSuccessEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.jumpPhoneBrowser
import com.ralrofen.common.util.ImageCompressorUtils
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.libs.permission.PermissionFactor
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.Flog
import com.ralrofen.user.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class VerifyBySelfieActivity : BaseActivity() {

    companion object {
        /**
         * Request code passed to the camera route in goToTakePhoto; onActivityResult handles only
         * results carrying this code.
         */
        const val typeCamera = 100003
        /**
         * Guide image height in dp, applied by changeGuideImageHeight once a photo has been taken.
         */
        const val imageHeight = 183
    }

    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    private val ivGuide by bind<ImageView>(R.id.ivGuide)
    private val ivResult by bind<ImageView>(R.id.ivResult)
    private val tvPrivacyTip by bind<TextView>(R.id.tvPrivacyTip)
    private val tvTitle by bind<TextView>(R.id.tvTitle)
    private val clVerifyGuide by bind<View>(R.id.clVerifyGuide)
    private val tvTakePhoto by bind<TextView>(R.id.tvTakePhoto)
    private val tvVerificationTip by bind<TextView>(R.id.tvVerificationTip)
    private val clSubmit by bind<View>(R.id.clSubmit)

    /**
     * Set only by a successful getGestureCode; its pic takes priority over gesturePic when
     * building guideUrl.
     */
    private var verifyGestureEntity: VerifyGestureEntity? = null
    /**
     * Stays null until the camera returns a result, and a retake replaces it; both submit paths
     * compress its path.
     */
    private var uploadPhotoEntity: AssetEntity? = null
    /**
     * Read once in initView; a non-empty value skips the guide fetch and sends submit through
     * verifyWithoutLogin instead of verifyPhoto.
     */
    private var gesturePic: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_by_selfie
    }

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            onBackPressed()
        }
        toolbar.center(getString(R.string.label_verify_by_selfie))

        gesturePic = intent.getStringExtra("gesture_pic")
        // An empty or missing extra means the guide must be fetched, with the loading view shown
        // meanwhile; otherwise the content view is shown at once and the given URL is loaded with
        // 6 dp rounded corners.
        if (gesturePic.isNullOrEmpty()) {
            getGestureCode()
        } else {
            dataLoading.showContentView()
            ivGuide.load(gesturePic, "option_corner", radius = 6.dp2Px())
        }

        // With no current user, the gender falls back to 0 before the couple check picks which tip
        // text to show.
        if (TypeConfig.getInstance().isCouple(UserManager.getInstance().user?.gender ?: 0)) {
            tvVerificationTip.text = string(R.string.label_verification_tips_content_couple)
        } else {
            tvVerificationTip.text = string(R.string.label_verification_tips_content)
        }
        initPrivacyTip()
        initListener()
    }

    private fun initPrivacyTip() {
        val textColored = color(com.ralrofen.common.R.color.text_theme)
        // Builds the privacy line in five parts: the formatted sentence, a themed link that opens
        // the policy page in the phone browser, the word "and", a second themed link that routes
        // to the privacy settings screen, and a closing period.
        tvPrivacyTip.buildSpannableString {
            val format = String.format(
                string(R.string.new_tips_info_verfy_id_1),
                string(com.ralrofen.common.R.string.setting_about_copyRight_since)
            )
            addText(format, true)
            addText(
                string(com.ralrofen.common.R.string.setting_title_policy), true
            ) {
                config(textColored, true, false) {
                    jumpPhoneBrowser(
                        "https://www.dating-site.example/${string(com.ralrofen.common.R.string.privacyPolicy_url)}",
                        string(com.ralrofen.common.R.string.label_privacy_policy)
                    )
                }
            }
            addText("and", true)
            addText(
                string(com.ralrofen.common.R.string.privacyPolicy_title), true
            ) {
                config(textColored, true, false) {
                    go("/setting/privacy_safe_guarder")
                }
            }
            addText(".", false)
        }
    }

    private fun initListener() {
        // Take and Retake share one flow, so a new camera result simply overwrites the stored
        // photo and reloads the preview.
        findViewById<View>(R.id.tvTakePhoto).click { goToTakePhoto() }
        findViewById<View>(R.id.tvRetake).click { goToTakePhoto() }
        findViewById<View>(R.id.tvSubmit).click {
            // The same emptiness test as in initView chooses the upload route, so the guide source
            // and the submit path always agree.
            if (gesturePic.isNullOrEmpty()) {
                verifyPhoto()
            } else {
                verifyWithoutLogin()
            }
        }
    }

    /**
     * Compresses the photo, then posts it as a multipart form: a file part named IMG_ plus the
     * current millis, with protect "1" and photoType "10". The loading indicator shown first is
     * hidden by the request's complete handler or by a compression error.
     */
    private fun verifyPhoto() {
        showLoading()
        uploadPhotoEntity?.path?.let {
            ImageCompressorUtils.compressByCompressor(it, object : ImageCompressorUtils.Callback<File> {
                override fun onStart() {
                }

                override fun onSuccess(result: File?) {
                    result?.let {
                        val multipartBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(
                                "file", "IMG_${System.currentTimeMillis()}",
                                it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            )
                            .addFormDataPart("protect", "1")
                            .addFormDataPart("photoType", "10")
                            .build()
                        ApiService.getApi()
                            .uploadPicture(multipartBody.parts)
                            .compose(RxUtil.ioMain())
                            .subscribe(HttpResultSubscriber(
                                this@VerifyBySelfieActivity,
                                success = {
                                    UserManager.getInstance().user?.verified = 2
                                    UserManager.getInstance().user?.canSendVerifyPhoto = 0
                                    EventBusHelper.post(VerifyIdSuccessEvent())

                                    AnalysisHelper.logEvent("Verifications_Upload ID Card_Upload_Successful")
                                    FirebaseAnalytics.getInstance(this@VerifyBySelfieActivity)
                                        .logEvent("Verifications_Upload_ID_Card", null)
                                    finish()
                                },
                                error = {
                                    showError(it)
                                },
                                complete = {
                                    dismissLoading()
                                }
                            ))
                    }
                }

                // A compression failure hides the loading indicator and shows the error.
                override fun onError(throwable: Throwable?) {
                    dismissLoading()
                    ToastUtils.textToast(throwable?.message)
                }
            })
        }

    }

    /**
     * Only ERROR_VERIFY_PHOTO_FAIL gets a dialog, and only when its message is non-null; every
     * other code shows the message as a toast.
     */
    private fun showError(it: ApiException) {
        if (it.code == ErrorCode.ERROR_VERIFY_PHOTO_FAIL.code) {
            it.message?.let { msg ->
                CustomAlertDialog(
                    this,
                    content = msg,
                    positiveButtonText = string(com.ralrofen.common.R.string.label_ok),
                    positiveButtonColor = com.ralrofen.libs.R.color.text_theme
                ).show()
            }
        } else {
            ToastUtils.textToast(it.message)
        }
    }

    private fun goToTakePhoto() {
        // The bgBlock adds CAMERA and RECORD_AUDIO to the permissions requested with storage, and
        // the camera route opens only from onGranted.
        PermissionHelper.requestStorage(
            this,
            bgBlock = {
                add(Manifest.permission.CAMERA)
                add(Manifest.permission.RECORD_AUDIO)
            },
            callback = object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {

                    go("/user/verifyTakePhoto", this@VerifyBySelfieActivity, typeCamera) {
                        // guideUrl prefers the fetched pic, then gesturePic, then an empty string;
                        // for example, with no fetched entity and gesturePic "g.jpg", "g.jpg" is
                        // passed.
                        withString(
                            "guideUrl",
                            if (!verifyGestureEntity?.pic.isNullOrEmpty()) verifyGestureEntity?.pic else if (!gesturePic.isNullOrEmpty()) gesturePic else ""
                        )
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // After the base handling, a dialog explains why the camera is needed; its
                    // Allow button opens the app's permission settings.
                    super.onDenied(permissions, never)
                    CustomAlertDialog2(this@VerifyBySelfieActivity) {
                        title = string(com.ralrofen.common.R.string.permission_camera_title)
                        content = string(com.ralrofen.common.R.string.permission_camera_content)
                        positiveButton = CustomAlertDialog2.ActionButton().apply {
                            text = string(com.ralrofen.common.R.string.label_allow)
                            click = {
                                PermissionFactor.goToSettingAccessPermission(this@VerifyBySelfieActivity)
                            }
                        }
                        uppercase = true
                    }.show()
                }
            }
        )
    }

    /**
     * Fills verifyGestureEntity and the guide image on success; on failure only the data-loading
     * error view is shown.
     */
    private fun getGestureCode() {
        dataLoading.showLoading()
        ApiService.getApi()
            .getGestureCode()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(
                this,
                success = {
                    dataLoading.showContentView()
                    verifyGestureEntity = it
                    ivGuide.load(it.pic, "option_corner", radius = 6.dp2Px())
                },
                error = {
                    dataLoading.showErrorView()
                }
            ))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other code, or without an OK result, are ignored, and a missing
        // "camera_result" extra leaves the screen unchanged.
        if (requestCode == typeCamera && resultCode == Activity.RESULT_OK) {
            Flog.v("++onActivityResult  assetsassetsassets++")
            data?.extras?.getParcelable<AssetEntity>("camera_result")?.let {
                uploadPhotoEntity = it
                ivResult.visible()
                ivResult.load(it.getPath(), "option_corner", radius = 6.dp2Px())
                // Review mode hides the guide section and the Take Photo button and shows the
                // preview and the submit area, so Retake and Submit become the only actions.
                clVerifyGuide.gone()
                tvTakePhoto.gone()

                clSubmit.visible()
                tvTitle.text = string(R.string.label_they_match)
                // Shrinks the guide image to imageHeight dp so it fits beside the new preview.
                changeGuideImageHeight()
                Flog.v("++assetsassetsassets++")
            }
        }
    }

    override fun onBackPressed() {
        // Once a photo exists, leaving needs confirmation through a dialog whose callback performs
        // the real back navigation; before that, back exits straight away.
        if (uploadPhotoEntity != null) {
            CustomAlertDialog(
                this,
                title = getString(com.ralrofen.common.R.string.label_quite_verify_title),
                content = getString(com.ralrofen.common.R.string.label_quite_verify_content),
                positiveButtonText = getString(com.ralrofen.common.R.string.label_exit),
                negativeButtonText = getString(com.ralrofen.common.R.string.label_cancel)
            ) {
                super.onBackPressed()

            }.show()
        } else {
            super.onBackPressed()
        }
    }

    private fun changeGuideImageHeight() {
        val layoutParams = ivGuide.layoutParams
        layoutParams.height = imageHeight.dp2Px()
        // The params object is assigned back to the view so the new height is applied on the next
        // layout.
        ivGuide.layoutParams = layoutParams
    }

    /**
     * Used when a gesture image came in with the intent: it compresses and uploads the photo with
     * the same form fields as verifyPhoto, but through uploadFile, then passes the attachment id
     * to bindPhoto.
     */
    private fun verifyWithoutLogin() {
        showLoading()
        // Loading stays up across both the upload and the bind. It is dismissed in bindPhoto's
        // complete handler, on an upload error or on a compression error.
        uploadPhotoEntity?.path?.let {
            ImageCompressorUtils.compressByCompressor(it, object : ImageCompressorUtils.Callback<File> {
                override fun onStart() {
                }

                override fun onSuccess(result: File?) {
                    result?.let {
                        val multipartBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(
                                "file", "IMG_${System.currentTimeMillis()}",
                                it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            )
                            .addFormDataPart("protect", "1")
                            .addFormDataPart("photoType", "10")
                            .build()
                        ApiService.getApi()
                            .uploadFile(multipartBody.parts)
                            .compose(RxUtil.ioMain())
                            .subscribe(HttpResultSubscriber(
                                this@VerifyBySelfieActivity,
                                success = {
                                    if (it.isNotEmpty()) {
                                        // Only the first returned attachment's id is bound.
                                        bindPhoto(it[0].attachId)
                                    }
                                },
                                error = {
                                    dismissLoading()
                                    showError(it)
                                }
                            ))
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissLoading()
                    ToastUtils.textToast(throwable?.message)
                }
            })
        }
    }

    /**
     * Sends the "verify_key" intent extra, or an empty string when it is absent, with type 10 (the
     * same number as the upload's photoType) and the attachment id. Loading is dismissed in
     * complete after either outcome.
     */
    private fun bindPhoto(attachId: String?) {
        val key = intent.getStringExtra("verify_key") ?: ""
        ApiService.getApi()
            .verifyIdentity(key, 10, attachId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(
                this,
                success = {
                    showNoticeTip()
                },
                error = {
                    showError(it)
                },
                complete = {
                    dismissLoading()
                }
            ))
    }

    private fun showNoticeTip() {
        CustomAlertDialog(
            this,
            title = string(com.ralrofen.common.R.string.submitted_successfully),
            content = string(com.ralrofen.common.R.string.suspend_verification_notice),
            positiveButtonText = string(com.ralrofen.common.R.string.label_ok),
            positiveButtonColor = com.ralrofen.common.R.color.text_theme
        ) {
            // The success event is posted and the screen finished only from the dialog's callback,
            // not when the request itself succeeds.
            EventBusHelper.post(VerifyIdSuccessEvent())
            finish()
        }.show()
    }
}
