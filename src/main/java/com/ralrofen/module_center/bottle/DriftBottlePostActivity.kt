/*
 * Screen for writing and sending a drift bottle: up to 1000 characters of text, at most one photo
 * picked from the gallery, and an anonymity toggle remembered in shared preferences. The toolbar's
 * THROW text is enabled only while the trimmed text is non-empty, and `checkEnable` is checked
 * again on click. Sending runs in a fixed order: `uploadPhoto` uploads the chosen photo, if there
 * is one, and then hands the returned attach ids to `postBottle`, or calls `postBottle(null)`
 * directly. A successful post returns RESULT_OK and finishes. Backing out asks for confirmation
 * once anything has been entered.
 */
package com.ralrofen.module_center.bottle

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.load
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.net.subscriber.ResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.module_center.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class DriftBottlePostActivity : BaseActivity() {
    private val anonymously by bind<ImageView>(R.id.anonymously)
    private val bottomContainer by bind<LinearLayout>(R.id.bottom_container)
    private val num by bind<TextView>(R.id.num)
    private val content by bind<EditText>(R.id.content)
    private val addPhoto by bind<LinearLayout>(R.id.add)
    private val deletePhoto by bind<ImageView>(R.id.ivDelete)
    private val photoView by bind<ImageView>(R.id.photo)

    /**
     * Assigned in initView before the text watcher or `updateRightView` can read it, so those must
     * stay after this assignment.
     */
    private lateinit var rightText: TextView


    /**
     * The single selected photo, or null for a text-only post; set in `onActivityResult`, cleared
     * by the delete button, and read when sending and leaving.
     */
    private var photoEntity: AssetEntity? = null

    override fun getLayoutId(): Int = R.layout.activity_drift_bottle_post

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            onBackPressed()
        }

        toolbar.center("THROW BOTTLE")

        rightText =
            toolbar.right(
                "THROW"
            )
        // Re-checks the trimmed text at click time so whitespace-only content is never sent.
        rightText.click {
            if (checkEnable()) {
                uploadPhoto()
            }
        }

        // Restores the last anonymity choice; the toggle below writes the same key, so the choice
        // carries over to the next post.
        anonymously.isSelected = SharedPreferenceUtil["KEY_DRIFT_BOTTLE_ANONYMOUSLY", false]
        bindAnonymouslyBg()
        anonymously.click {
            anonymously.isSelected = !anonymously.isSelected
            SharedPreferenceUtil.put("KEY_DRIFT_BOTTLE_ANONYMOUSLY", anonymously.isSelected)
            bindAnonymouslyBg()
        }

        // The counter shows the raw length, spaces included, e.g. typing "hi " shows 3/1000, while
        // enabling uses the trimmed text.
        num.text = "0/1000"
        content.filters = arrayOf<InputFilter>(LengthInputFilter(1000))
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                num.text = "${s?.length ?: 0}/1000"
                updateRightView()
            }
        })

        content.requestFocus()
        showSoftInput(this, content, 200)

        // Request code 10001 is matched in `onActivityResult`; the picker is limited to one
        // selection of select type 1.
        addPhoto.click {
            PermissionHelper.requestByPhoto(this) {
                go("/common/gallery", this, 10001) {
                    withBoolean("text_show", false)
                    withBoolean("show_bottom_tip", false)
                    withInt("max_selected_size", 1)
                    withIntegerArrayList("select_type", arrayListOf(1))
                }
            }
            hiddenInputMethod(this)
        }

        // Returns the screen to its no-photo state; text alone still decides whether THROW is
        // enabled.
        deletePhoto.click {
            photoEntity = null
            updateRightView()
            addPhoto.visible()
            photoView.gone()
            deletePhoto.gone()
        }

        updateRightView()
    }

    private fun bindAnonymouslyBg() {
        if (anonymously.isSelected) {
            anonymously.setImageResource(R.drawable.bottle_anonymously_open)
            bottomContainer.setBackgroundColor(color(com.ralrofen.common.R.color.color_f0eefe))
        } else {
            anonymously.setImageResource(R.drawable.bottle_anonymously_close)
            bottomContainer.setBackgroundColor(color(com.ralrofen.common.R.color.color_f6f6f6))
        }
    }

    private fun checkEnable(): Boolean {
        // Only the text counts: a photo with empty or whitespace-only text leaves sending
        // disabled.
        return content.text.trim().isNotEmpty()
    }

    private fun updateRightView() {
        val enable = checkEnable()
        if (enable) {
            rightText.setTextColor(color(com.ralrofen.common.R.color.text_theme))
            rightText.isEnabled = true
        } else {
            rightText.setTextColor(color(com.ralrofen.common.R.color.text_sub_theme))
            rightText.isEnabled = false
        }
    }

    /**
     * Loading is shown on both paths and dismissed only in the upload-failure handler or in
     * `postBottle`'s callbacks.
     */
    private fun uploadPhoto() {
        hiddenInputMethod(this)
        val photo = photoEntity
        if (photo == null) {
            showLoading()
            postBottle(null)
            return
        }
        val file = File(photo.path)
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "IMG_" + System.currentTimeMillis(), requestBody)
        showLoading()
        ApiService.api.uploadFile(builder.build().parts)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(null, {
                // Joins every returned attach id with the default ", " separator, so a single
                // uploaded file gives a single id.
                val id = it.joinToString {
                    it.attachId
                }
                postBottle(id)
            }, {
                ToastUtils.textToast(it.message)
                dismissLoading()
            }))
    }

    /**
     * Sends the trimmed text, anonymity as 1 or 0, and a null attach id for text-only posts.
     */
    private fun postBottle(attachId: String?) {
        ApiService.api.postBottle(
            content.text.trim().toString(),
            if (anonymously.isSelected) 1 else 0,
            attachId
        )
            .compose(RxUtil.ioMain())
            .subscribe(ResultSubscriber(this, {
                dismissLoading()
                // RESULT_OK tells the caller a bottle was posted.
                setResult(RESULT_OK)
                finish()
            }, {
                dismissLoading()
                ToastUtils.textToast(it.message)
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks or an empty selection leave the current state unchanged; only the first
        // asset is used.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            val result = data?.extras?.getParcelableArrayList<AssetEntity>("selected_assets")
            if (result.isNullOrEmpty()) {
                return
            }
            val entity = result[0]
            photoEntity = entity

            addPhoto.gone()
            photoView.load(entity.path)
            photoView.visible()
            deletePhoto.visible()
            updateRightView()
        }
    }

    override fun onBackPressed() {
        showBackConfirmDialog()
    }

    private fun showBackConfirmDialog() {
        // Closes without asking only when the text is blank, no photo is set and anonymity is off;
        // a remembered anonymity choice alone is enough to show the dialog.
        if (content.text.trim().isEmpty() && photoEntity == null && !anonymously.isSelected) {
            finish()
            return
        }
        // The cancel slot is labelled discard and the confirm slot cancel; the trailing lambda
        // finishes the activity.
        CustomAlertDialog(
            this,
            message = string(R.string.label_bottle_leave_tip),
            cancel = string(com.ralrofen.common.R.string.label_discard).uppercase(),
            confirm = string(com.ralrofen.common.R.string.label_cancel)

        ) {
            finish()
        }.show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches outside the content field and the anonymity toggle hide the keyboard, and the
        // event is still passed on normally.
        hideInputWhenTouchOtherView(
            this, ev, mutableListOf<View>(content, anonymously)

        )
        return super.dispatchTouchEvent(ev)
    }
}
