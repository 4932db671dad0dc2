/*
 * Collects an ID-card photo and a first and last name for verification, then uploads the
 * compressed photo and passes the returned attachment id and the cleaned names to the host
 * activity through CertifiedCallback. Both names are saved to shared preferences on every edit and
 * cleared only after a successful upload. The continue button is enabled only when both trimmed
 * names and a selected image path are non-empty. Picking an image opens the gallery route with
 * request code 10001, and the result comes back in onActivityResult; deleting it resets the path.
 * Upload runs compression, then a multipart API call, then either the callback or error display.
 */
package com.ralrofen.user.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.extend.setTextEx
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.fragmentNavigation
import com.ralrofen.common.router.with
import com.ralrofen.common.util.ImageCompressorUtils
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.user.R
import com.ralrofen.user.activity.CertifiedActivity
import com.ralrofen.user.activity.CertifiedCallback
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class VerifyIdInfoFragment : BaseFragment() {

    private val ivPhoto by bind<ImageView>(R.id.iv_id_card)
    private val ivAddPhoto by bind<ImageView>(R.id.iv_add_photo)
    internal val etFirstName by bind<EditText>(R.id.et_first_name)
    internal val etLastName by bind<EditText>(R.id.et_last_name)
    private val ivDelete by bind<ImageView>(R.id.iv_delete)
    private val btnContinue by bind<Button>(R.id.btn_continue)
    private val tvTip by bind<TextView>(R.id.tv_tip)


    private var selectedImagePath = ""

    /**
     * Defaults to 3 and is overwritten in initView. A value of 3 picks the millionaire label, and
     * any other value picks the multimillionaire label.
     */
    private var verifyType = 3
    /**
     * Set in onAttach only when the host is CertifiedActivity. Otherwise it stays null and a
     * successful upload reaches no one.
     */
    var callback: CertifiedCallback? = null

    override val layoutResId: Int = R.layout.fragment_verify_id_info

    override fun initView(root: View) {
        // Falls back to 3 both when the extra is missing and when the fragment has no activity.
        verifyType = activity?.intent?.getIntExtra("Income_Verify_Type", 3)
                ?: 3
        if (verifyType == 3) {
            tvTip.text = string(R.string.label_verify_name, string(com.ralrofen.common.R.string.label_millionaire))
        } else {
            tvTip.text = string(R.string.label_verify_name, string(com.ralrofen.common.R.string.label_multimillionaire))
        }
        ivPhoto.click {
            toPhoto()
        }
        ivDelete.click {
            deletePhoto()
        }
        btnContinue.click {
            uploadIdPhoto()
        }
        // The saved drafts are restored before the text watchers are attached. Because of that,
        // restoring them neither re-saves them nor runs verifyInputInfo.
        etFirstName.setTextEx(SharedPreferenceUtil.get("key_verify_first_name", ""))
        etLastName.setTextEx(SharedPreferenceUtil.get("key_verify_last_name", ""))

        // Assigning the array replaces any filters declared in the layout, leaving only the
        // 22-character cap.
        etFirstName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(22))
        etFirstName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Saving on every change keeps the draft when the screen is left. The button state
                // is then recomputed from the new text.
                SharedPreferenceUtil.put("key_verify_first_name", s.toString())
                verifyInputInfo()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        etLastName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(22))
        etLastName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                SharedPreferenceUtil.put("key_verify_last_name", s.toString())
                verifyInputInfo()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    fun getHideKeyBordInput(): MutableList<View> {
        return mutableListOf(etFirstName, etLastName)
    }

    /**
     * 验证输入信息，设置按钮是否enable
     */
    private fun verifyInputInfo() {
        // For example, a first name of "  " with last name "Ann" and a photo trims to empty, so
        // the button stays disabled.
        btnContinue.isEnabled = etFirstName.text.trim().isNotEmpty() && etLastName.text.trim().isNotEmpty() && selectedImagePath.isNotEmpty()
    }


    /**
     * 跳转到图片选择界面
     */
    private fun toPhoto() {
        // The gallery opens only from the permission callback. Its extras request a single item
        // (max 1) of select type 1 with the ID camera enabled, and the pick returns to
        // onActivityResult under code 10001.
        PermissionHelper.requestByPhoto(requireContext()) {
            val postcard = ARouter.getInstance().build("/common/gallery")
                    .with {
                        withBoolean("text_show", false)
                        withBoolean("show_bottom_tip", false)
                        withBoolean("review_show", false)
                        withBoolean("use_id_camera", true)
                        withInt("max_selected_size", 1)
                        withIntegerArrayList(
                                "select_type",
                                arrayListOf(1)
                        )
                    }
            fragmentNavigation(postcard, 10001)
        }
    }

    /**
     * 清除选中的照片
     */
    private fun deletePhoto() {
        // Puts back the placeholder and add icon. Clearing the path then makes verifyInputInfo
        // disable the button.
        ivPhoto.setImageResource(com.ralrofen.common.R.drawable.image_profile_license_gray)
        ivAddPhoto.visible(true)
        ivDelete.gone()
        selectedImagePath = ""
        verifyInputInfo()
    }

    private fun uploadIdPhoto() {
        // The loading indicator is dismissed on compression error, on API error, or in onComplete
        // after the success handler.
        showLoading()
        ImageCompressorUtils.compressByCompressor(selectedImagePath, object : ImageCompressorUtils.Callback<File> {
            override fun onStart() {
            }

            override fun onSuccess(result: File?) {
                if (result != null) {
                    val paramsBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    // The compressed file is sent as part "file" with a timestamped name,
                    // alongside the fields protect=1 and photoType=3.
                    val body = result.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    //添加上传图片
                    paramsBuilder.addFormDataPart("file", "IMG_${System.currentTimeMillis()}", body)
                    paramsBuilder.addFormDataPart("protect", "1")
                    paramsBuilder.addFormDataPart("photoType", "3")
                    // On success the saved drafts are cleared, and each name is trimmed and its
                    // inner whitespace runs are collapsed. For example, " Mary   Ann " becomes
                    // "Mary Ann". The attachment id comes from the first result entry.
                    ApiService.getApi().uploadPicture(paramsBuilder.build().parts)
                            .compose(RxUtil.ioMain())
                            .subscribe(HttpResultSubscriber(onSuccess = {
                                SharedPreferenceUtil.put("key_verify_first_name", "")
                                SharedPreferenceUtil.put("key_verify_last_name", "")
                                val firstName = etFirstName.text.toString().trim().replace("\\s+".toRegex(), " ")
                                val lastName = etLastName.text.toString().trim().replace("\\s+".toRegex(), " ")

                                callback?.idInfoSuccess(it[0].attachId, firstName, lastName)
                            }, onError = {
                                dismissLoading()
                                showErrorDialog(it)
                            }, onComplete = {
                                dismissLoading()
                            }))
                }
            }

            override fun onError(throwable: Throwable?) {
                // A compression failure hides loading and shows the throwable's message, if any,
                // as a toast.
                dismissLoading()
                ToastUtils.textToast(throwable?.message)
            }

        })
    }

    internal fun showErrorDialog(exception: ApiException) {
        // Only the verify-photo-failed code gets a modal dialog with the server message, and
        // nothing appears if that message is null. Every other code shows a toast instead.
        if (exception.code == ErrorCode.ERROR_VERIFY_PHOTO_FAIL.code) {
            exception.message?.let {
                CustomAlertDialog(requireContext(), content = it, confirmName = string(com.ralrofen.common.R.string.label_ok), confirmColor = com.ralrofen.libs.R.color.text_theme).show()
            }
        } else {
            ToastUtils.textToast(exception.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            data?.extras?.getParcelableArrayList<AssetEntity>("selected_assets")?.let {
                if (it.isNotEmpty()) {
                    // Only the first selected asset is used. The preview, icons and button state
                    // change only when its path is non-empty.
                    selectedImagePath = it.first().path
                    if (selectedImagePath.isNotEmpty()) {
                        ivPhoto.load(selectedImagePath)
                        ivAddPhoto.gone()
                        ivDelete.visible(true)
                        verifyInputInfo()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity itself serves as the callback, so a different host leaves callback
        // null.
        if (context is CertifiedActivity) this.callback = context
    }
}
