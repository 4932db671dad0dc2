/*
 * Collects photos that prove a user's income and uploads them as one multipart request, reporting
 * the returned attachment ids to the hosting activity. A framed sample image shows what to
 * capture, and a three-column grid lists chosen photos plus an add cell that opens a gallery
 * picker through the router. Picker results return in onActivityResult, are added to the shared
 * photos list and refresh the count label and the continue button. The photos list keeps its
 * placeholder entry last, and the picker cap, the counter and the upload all rely on that.
 */
package com.ralrofen.user.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.fragmentNavigation
import com.ralrofen.common.router.go
import com.ralrofen.common.router.jumpPhoneBrowser
import com.ralrofen.common.router.with
import com.ralrofen.common.util.ImageCompressorUtils
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.libs.utils.ScreenUtil
import com.ralrofen.user.R
import com.ralrofen.user.activity.CertifiedActivity
import com.ralrofen.user.activity.CertifiedCallback
import com.ralrofen.user.adapter.MoreInfoGalleryAdapter
import com.ralrofen.user.dialog.PreviewPhotoDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.ralrofen.common.R as CommonR

class VerifyBillFragment : BaseFragment() {

    /**
     * Tapping the framed sample opens the unmodified sample drawable in a preview dialog.
     */
    private val ivVerifyPicture: ImageView by bind(R.id.ivVerifyPicture)
    private val rvVerifyIncome: RecyclerView by bind(R.id.rv_verify_income_image)
    private val tvNoteStr: TextView by bind(R.id.tv_note)
    private val tvPhotoCount: TextView by bind(R.id.tv_pic_count)
    private val btnContinue by bind<Button>(R.id.btn_continue)

    private val photos = mutableListOf<String>()
    private var photoAdapter: MoreInfoGalleryAdapter? = null

    /**
     * Set in onAttach only when the host is CertifiedActivity; it stays null for other hosts, and
     * the success result is then dropped silently.
     */
    var callback: CertifiedCallback? = null

    override fun initView(root: View) {
        ivVerifyPicture.click {
            PreviewPhotoDialog(
                requireContext(),
                CommonR.drawable.income_simple
            ).show()
        }
        btnContinue.click {
            uploadIncomePhoto()
        }
        // The grid and the sample image do not depend on each other, so their setup order is free,
        // but initPhotos must run before any picker result arrives, because that code inserts
        // before the placeholder.
        handleIncomeImage()
        initPhotos()
        initNote()
    }

    private fun toPhoto() {
        // The gallery opens only after photo permission is granted, and its result comes back with
        // request code 10001, which onActivityResult checks.
        PermissionHelper.requestByPhoto(requireContext()) {
            val postcard = ARouter.getInstance().build("/common/gallery").with {
                withBoolean("text_show", false)
                withBoolean("show_bottom_tip", false)
                withBoolean("review_show", false)
                // The gallery cap leaves room only for the photos not yet chosen.
                withInt("max_selected_size", INCOME_VERIFY_IMAGE_MAX_COUNT - (photos.size - 1))
                // Worked cap: with two photos chosen the list holds three entries, so the cap is 3
                // - (3 - 1) = 1.
                withIntegerArrayList("select_type", arrayListOf(1))
            }
            fragmentNavigation(postcard, 10001)
        }
    }

    // The adapter's data setter is internal to the adapter library
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")
    private fun initPhotos() {
        // The last entry is the "add photo" placeholder cell
        photos += "photo_placeHolder"
        // The adapter gets the same maximum of three, so the grid and the picker cap agree.
        photoAdapter = MoreInfoGalleryAdapter(INCOME_VERIFY_IMAGE_MAX_COUNT, true)
            .apply {
                data = photos
                setAddItemClick {
                    toPhoto()
                }
                // After a delete, verifyInfo recounts so the label and the continue button match
                // what is left.
                setDeleteClick { item, _ ->
                    photoAdapter?.remove(item)
                    verifyInfo()
                }
            }
        // Three columns fit the maximum of three photos in one row, with 5dp gaps between cells.
        rvVerifyIncome.layoutManager = GridLayoutManager(requireContext(), 3)
        rvVerifyIncome.adapter = photoAdapter
        rvVerifyIncome.addGridItemDecoration(dp2Px(5), dp2Px(5))
    }

    @Suppress("MagicNumber")
    private fun handleIncomeImage() {
        Glide.with(this)
            .asBitmap()
            .load(CommonR.drawable.income_simple)
            .into(object : CustomTarget<Bitmap>() {
                // The sample is redrawn into a mutable copy so a border can be painted on it
                // before it is shown.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    val width = resource.width
                    // Integer division comes first: a 1080px screen gives 1080 / 5 = 216, times 3
                    // = 648px of height.
                    val height = ScreenUtil.screenWidth / 5 * 3

                    // Crop a few pixels off the sample's edges and draw a rounded border on it
                    val offset = 4
                    val bitmap = Bitmap.createBitmap(
                        resource,
                        offset,
                        offset,
                        width - (offset * 2),
                        height
                    ).copy(Bitmap.Config.ARGB_8888, true)

                    val canvas = Canvas(bitmap)
                    val rectF = RectF().apply {
                        left = 0f
                        right = bitmap.width.toFloat()
                        top = 0f
                        bottom = bitmap.height.toFloat()
                    }
                    val paint = Paint().apply {
                        color = Color.BLACK
                        isAntiAlias = true
                        strokeWidth = 2f
                        style = Paint.Style.STROKE
                    }

                    // A stroke 2px wide with 20px corner radii frames the whole cropped bitmap.
                    canvas.drawRoundRect(rectF, 20f, 20f, paint)

                    ivVerifyPicture.setImageBitmap(bitmap)

                }

                // Nothing is held apart from the copy, so clearing needs no cleanup.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
    }


    /**
     * Refreshes the counter and the continue button after each add or delete.
     */
    private fun verifyInfo() {
        tvPhotoCount.text =
            "UPLOAD PROOF OF INCOME* (${photos.size - 1}/$INCOME_VERIFY_IMAGE_MAX_COUNT)"
        val temp = photos.filter {
            it != "photo_placeHolder"
        }

        // Continue is enabled only while at least one real photo is chosen.
        btnContinue.isEnabled = temp.isNotEmpty()
    }

    private fun uploadIncomePhoto() {
        showLoading()
        // One FORM builder collects every file part before a single upload call.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        lifecycleScope.launch {
            // Compression runs on the IO dispatcher while the loop waits for each result in turn,
            // so the parts are added in list order.
            photos.forEach { path ->
                // Entries that cannot be compressed (such as the placeholder) are skipped
                val cp = async {
                    ImageCompressorUtils.getCompressor(path = path)?.get(Dispatchers.IO)
                }.await() ?: return@forEach
                val requestFile = cp.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                // Every image uses the same part name "file"; the file name carries the current
                // time in milliseconds.
                builder.addFormDataPart("file", "IMG_${System.currentTimeMillis()}", requestFile)
            }
            // A constant "protect" field of 1 goes with the files in the same request.
            builder.addFormDataPart("protect", "1")
            ApiService.api.uploadFile(builder.build().parts)
                .compose(RxUtil.ioMain())
                .subscribe(HttpResultSubscriber(
                    onSuccess = {
                        val fileIds = it.joinToString {
                            it.attachId
                        }
                        callback?.incomeInfoSuccess(fileIds)
                    },
                    onError = {
                        ToastUtils.textToast(it.message)
                        dismissLoading()
                    }
                ))
        }
    }

    /**
     * Builds the note as spannable text with two tappable links in the theme colour.
     */
    private fun initNote() {
        val linkColor = color(CommonR.color.text_theme)
        tvNoteStr.buildSpannableString {
            addText("NOTE:\n", isAppendSpace = false)
            addText(
                string(
                    R.string.new_tips_info_verify_id_1,
                    string(CommonR.string.setting_about_copyRight_since)
                ),
                isAppendSpace = false
            )
            addText(string(CommonR.string.setting_title_policy), isAppendSpace = true) {
                config(linkColor, true, false) {
                    // The first link opens the privacy policy page in the phone browser, built
                    // from a fixed site prefix plus a string resource.
                    jumpPhoneBrowser(
                        requireContext(),
                        "https://www.sample-site.example/" + string(CommonR.string.privacyPolicy_url),
                        string(CommonR.string.label_privacy_policy)
                    )
                }
            }
            addText("and", isAppendSpace = true)
            addText(string(CommonR.string.privacyPolicy_title), isAppendSpace = true) {
                config(linkColor, true, false) {
                    // The second link stays in the app and opens the privacy guard screen through
                    // the router.
                    go("/setting/privacy_safe_guarder")
                }
            }
            addText(".", isAppendSpace = false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the picker launched in toPhoto is handled; cancelled picks
        // change nothing.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            data?.extras?.getParcelableArrayList<AssetEntity>("selected_assets")
                ?.forEach {
                    // A path already in the list is skipped with a toast, so the same photo cannot
                    // be uploaded twice.
                    if (photos.contains(it.path)) {
                        ToastUtils.textToast(CommonR.string.moment_photo_has_exist)
                    } else {
                        // Keep the placeholder as the last entry
                        photos.add(photos.lastIndex, it.path)
                    }
                }

            // The adapter is refreshed once after the whole batch instead of once per photo.
            photoAdapter?.setList(photos)

            verifyInfo()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CertifiedActivity) {
            callback = context
        }
    }

    companion object {
        /**
         * Largest number of income photos; used by the adapter, the picker cap and the counter
         * label.
         */
        private const val INCOME_VERIFY_IMAGE_MAX_COUNT = 3
    }

    override fun getLayoutResId(): Int = R.layout.fragment_verify_bill
}
