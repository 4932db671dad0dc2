/*
 * A registration step that collects profile photos. The user picks photos from the add-photo
 * screen, and the result comes back as a SelectedMutablePhotoEvent. That event rebuilds three
 * lists that share the same indexes and refreshes the grid. When Next is pressed, only the first
 * photo is uploaded, either compressed from a local file or sent by its http URL. Its attachId is
 * stored as "user[avatar]", the remaining photos go to photosParam, and RegisterNextEvent is
 * posted. The Next button is enabled only once the number of photos reaches minUploadPhoto, which
 * onResume derives from the income already entered.
 */
package com.ralrofen.sign.design

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.dialog.UploadPhotoBetterTipsDialog
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.extend.myIsDigitsOnly
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ImageCompressorUtils
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.libs.widget.SpannedGridLayoutManager
import com.ralrofen.sign.R
import com.ralrofen.sign.adapter.RegisterPhotoMMAdapter
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterFiveMMFragment : RegisterDesignFragment() {
    companion object {
        const val SHOW_PHOTO_COUNT = 6
        const val MIN_PHOTO_COUNT = 3
    }

    private val rvEditProfilePhoto by bind<RecyclerView>(R.id.rvEditProfilePhoto)
    private val tvRequireTip by bind<TextView>(R.id.tvRequireTip)
    private val next by bind<Button>(R.id.next)
    /**
     * Kept index-aligned with photoList and imagePathList; index 0 is always the avatar photo.
     */
    private val publicPhotos = mutableListOf<GalleryModel>()

    private lateinit var photoAdapter: RegisterPhotoMMAdapter

    /**
     * Display strings (http URL, parsed Uri or file Uri) handed to the adapter as the same list
     * instance, so changes show after a notify.
     */
    private var photoList = mutableListOf<String>()
    /**
     * Resolved path of each photo, used to detect when the avatar photo changes.
     */
    private var imagePathList = mutableListOf<String>()
    /**
     * Path of the last photo handled by onEvent; when it is empty, Next opens the picker instead
     * of uploading.
     */
    private var imagePath: String? = null

    private val isAndroidQ by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
    /**
     * Server id of the uploaded avatar. Null means the current first photo still has to be
     * uploaded. It is cleared whenever the first photo changes or is removed.
     */
    private var attachId: String? = null

    /**
     * Starts at 3 and is changed only by onResume.
     */
    private var minUploadPhoto = 3

    override fun getLayoutResId(): Int {
        return R.layout.frg_register_design_five_for_mm
    }

    override fun onResume() {
        super.onResume()
        val signUpParamsMap = registerParamViewMode?.signUpParamsMap
        val income = signUpParamsMap?.get("user[income]")
        // Without an income entry, the previous minimum and button state are left as they are.
        if (income.isNullOrEmpty()) {
            return
        }
        // Users above the income threshold only need a single photo
        if (income.myIsDigitsOnly()) {
            val standard: Int = income.toInt()
            val requireIncome = int(R.integer.minimum_income_upload_three_photos)
            if (standard >= requireIncome) {
                minUploadPhoto = 1
                tvRequireTip.gone()
            } else {
                minUploadPhoto = 3
                tvRequireTip.visible()
            }
            // The minimum can change while the photos stay the same, so the button state is
            // recomputed here.
            nextEnable()
        }
    }

    override fun initView(root: View) {
        initPhotoList()
        initListener()
        // Registered after the adapter exists, because onEvent touches it.
        EventBusHelper.register(this)
    }

    private fun initListener() {
        next.click {
            AnalysisHelper.logEvent(
                "SignUp_5_Upload_photo_Page_Open",
                mapOf("photos number" to photoList.size.toString())
            )
            if (imagePath.isNullOrEmpty()) {
                jumpAddPhoto(false)
            } else if (attachId != null) {
                val signUpParamsMap = registerParamViewMode!!.signUpParamsMap
                signUpParamsMap["user[avatar]"] = attachId!!
                // drop(1) leaves the avatar out. Four photos give three entries in photosParam.
                registerParamViewMode!!.photosParam.value = publicPhotos.drop(1).toMutableList()
                EventBusHelper.post(RegisterNextEvent())
            } else {
                uploadFile()
            }
        }
    }

    private fun initPhotoList() {
        // In a 3-column grid, position 0 spans 2x2 and every other position spans 1x1, so the
        // avatar sits large with the others around it.
        val gridLayoutManager = SpannedGridLayoutManager(
            requireContext(),
            SpannedGridLayoutManager.GridSpanLookup {
                if (it == 0) {
                    SpannedGridLayoutManager.SpanInfo(2, 2)
                } else {
                    SpannedGridLayoutManager.SpanInfo(1, 1)
                }
            },
            3,
            1F,
        )
        rvEditProfilePhoto.layoutManager = gridLayoutManager
        photoAdapter = RegisterPhotoMMAdapter(
            requireContext(), photoList, {
                // Opens the picker only for a position that holds no photo, meaning a position at
                // or beyond publicPhotos.size.
                if (it >= publicPhotos.size) {
                    jumpAddPhoto()
                }
            }, {
                // Removes the same index from all three lists to keep them aligned. Deleting index
                // 0 promotes the next photo to avatar, and that photo has not been uploaded yet.
                photoList.removeAt(it)
                imagePathList.removeAt(it)
                publicPhotos.removeAt(it)
                if (it == 0) {
                    attachId = null
                }
                updateRecyclerView()
                nextEnable()
            }, {
                // Replace mode: the picker is limited to one photo, which overwrites index 0 in
                // onEvent.
                jumpAddPhoto(true)
            }
        )
        rvEditProfilePhoto.adapter = photoAdapter
    }

    private fun uploadFile() {
        // Does nothing when there are no photos or the first path is null.
        if (publicPhotos.size > 0) {
            val path = publicPhotos[0].path
            if (path != null) {
                // Remote photos are sent as a URL field instead of file bytes.
                if (path.startsWith("http")) {
                    uploadPhoto(null, path)
                } else {
                    ImageCompressorUtils.compressByCompressor(
                        path,
                        object : ImageCompressorUtils.Callback<File> {
                            override fun onStart() {
                            }

                            override fun onSuccess(result: File?) {
                                // A null compression result is dropped, and no upload happens.
                                if (result != null) {
                                    uploadPhoto(result, null)
                                }
                            }

                            override fun onError(throwable: Throwable?) {
                                ToastUtils.textToast(throwable?.message)
                            }
                        },
                    )
                }
            }
        }
    }

    private fun uploadPhoto(file: File?, urlPath: String?) {
        // A file goes as a "file" part named with a timestamp, while a URL goes as the isUrl=1 and
        // url fields.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (file != null) {
            val body: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            builder.addFormDataPart("file", "IMG_${System.currentTimeMillis()}", body)
        } else if (urlPath != null) {
            builder.addFormDataPart("isUrl", "1")
            builder.addFormDataPart("url", urlPath)
        }
        ApiService.api.uploadFile(builder.build().parts)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber<List<PhotoEntity>>(
                    this@RegisterFiveMMFragment,
                    {
                        // An empty response dismisses the loading state and stays on this step,
                        // yet it is still logged as Success below.
                        if (it.isNotEmpty()) {
                            attachId = it[0].attachId
                            val signUpParamsMap = registerParamViewMode!!.signUpParamsMap
                            signUpParamsMap["user[avatar]"] = attachId!!
                            registerParamViewMode!!.photosParam.value = publicPhotos.drop(1).toMutableList()
                            EventBusHelper.post(RegisterNextEvent())
                        } else {
                            // Only this branch dismisses the loading state explicitly.
                            dismissLoading()
                        }
                        AnalysisHelper.logEvent(
                            "SignUp_5_Upload_photo_Continue_Touch",
                            mapOf("Result" to "Success")
                        )
                    },
                    {
                        // On failure, attachId stays null, so the next press of Next retries the
                        // upload.
                        ToastUtils.textToast(it.message)
                        AnalysisHelper.logEvent(
                            "SignUp_5_Upload_photo_Continue_Touch",
                            mapOf("Result" to "Failed")
                        )
                    },
                ),
            )
    }

    private fun jumpAddPhoto(isUpdate: Boolean = false) {
        val list = arrayListOf<String>()
        // On Android 10 with scoped storage the real file path is not usable
        publicPhotos.forEach {
            if (it.hasCrop) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    if (!TextUtils.isEmpty(it.originUrl)) {
                        list.add(it.originUrl!!)
                    }
                } else {
                    it.truePath?.let { it1 -> list.add(it1) }
                }
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    it.path?.let { it1 -> list.add(it1) }
                } else {
                    it.truePath?.let { it1 -> list.add(it1) }
                }
            }
        }
        UploadPhotoBetterTipsDialog(requireContext(), {
            PermissionHelper.requestByPhoto(requireActivity()) {
                // Add mode allows up to 6 photos, and update mode allows exactly 1.
                val maxSize = if (isUpdate) {
                    1
                } else {
                    6
                }
                go("/common/addPhoto") {
                    withBoolean("support_edit", boolean(com.ralrofen.common.R.bool.need_photo_crop))
                    withBoolean(
                        "edit_face_rect",
                        boolean(com.ralrofen.common.R.bool.need_photo_crop)
                    )
                    withBoolean(
                        "support_mutable",
                        true
                    )
                    withInt("max_selected_size", maxSize)
                    if (!isUpdate) {
                        // In add mode the current photos are passed in as preselected. The
                        // returned set therefore replaces the lists entirely when onEvent clears
                        // them.
                        withString("select_photos", JsonUtil.toJson(list.map { GalleryModel(it, it) }))
                    } else {
                        withBoolean(
                            "is_update_photo",
                            isUpdate
                        )
                    }
                }
            }

        }, true).show()
    }

    /**
     * Runs on the main thread because it mutates the adapter's list and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectedMutablePhotoEvent) {
        if (event.photos.isNotEmpty()) {
            // Captured before the lists are cleared, so a change of avatar can be detected
            // afterwards.
            val previousFirstPath = imagePathList.firstOrNull()
            if (!event.isUpdatePhoto) {
                photoList.clear()
                imagePathList.clear()
                publicPhotos.clear()
            }
            for (model in event.photos) {
                var truePath = model.truePath
                // Cropped photos, and photos on Android 10 without legacy storage, use model.path
                // when it is non-empty instead of truePath.
                if (model.hasCrop || (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy())) {
                    if (!TextUtils.isEmpty(model.path)) {
                        truePath = model.path
                    }
                }
                // Compares each photo against the previously handled one, so any new path resets
                // the upload state.
                if (truePath != imagePath) {
                    attachId = null
                }
                imagePath = truePath
                if (!imagePath.isNullOrEmpty()) {
                    // http paths stay plain strings. On Android 10 without legacy storage the path
                    // is parsed as a Uri. Otherwise it is wrapped as a file Uri.
                    val uri: Any =
                        if (imagePath!!.startsWith("http")) {
                            imagePath!!
                        } else {
                            if (isAndroidQ) {
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                                    Uri.parse(imagePath)
                                } else {
                                    Uri.fromFile(File(imagePath!!))
                                }
                            } else {
                                Uri.fromFile(File(imagePath!!))
                            }
                        }

                    if (event.isUpdatePhoto) {
                        // In update mode only index 0 is overwritten. If no photos exist yet, the
                        // picked photo is discarded.
                        if (imagePathList.size > 0) {
                            imagePathList[0] = imagePath!!
                            photoList[0] = uri.toString()
                            publicPhotos[0] = model
                        }
                    } else {
                        imagePathList.add(imagePath!!)
                        photoList.add(uri.toString())
                        publicPhotos.add(model)
                    }
                }
            }
            // Catches an avatar change even when the last photo processed matched the earlier
            // imagePath.
            if (imagePathList.firstOrNull() != previousFirstPath) {
                attachId = null
            }
            nextEnable()
            updateRecyclerView()
        }
    }

    private fun nextEnable() {
        // For example, with a minimum of 3, two photos keep Next disabled and three enable it.
        next.isEnabled = photoList.size >= minUploadPhoto
    }

    private fun updateRecyclerView() {
        // A full refresh, because removals and replacements touch arbitrary indexes.
        photoAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in initView, so the event bus keeps no reference to a
        // destroyed fragment.
        EventBusHelper.unregister(this)
    }
}
