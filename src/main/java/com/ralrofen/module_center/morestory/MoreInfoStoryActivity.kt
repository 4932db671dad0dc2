/*
 * Edits one text section of the current user's profile plus its extras, chosen by the "type"
 * intent extra. "businessStory" adds a category picker and an occupation picker; any other type
 * shows a photo grid backed by the body-shape story. The Save button is enabled or disabled by the
 * editor's length check, the pickers and photo changes, and the back handler reads that state to
 * decide whether to prompt. Saving sends one update request, in photo mode after uploading any new
 * local files. On success it writes the result into the cached user, posts
 * UpdateMoreInfoStoryEvent and closes.
 */
package com.ralrofen.module_center.morestory

import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.TypeEntityList
import com.ralrofen.common.data.entity.AttachmentEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.StoryResultEntity
import com.ralrofen.common.dialog.BottomSelectedDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.event.UpdateMoreInfoStoryEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.CompressorPhoto
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreInfoStoryActivity : BaseActivity() {

    private val tvTitle by bind<TextView>(R.id.tvTitle)

    private val rvPhotos by bind<RecyclerView>(R.id.rv_photos)
    private val llCategory by bind<LinearLayout>(R.id.ll_category)
    private val llOccupation by bind<LinearLayout>(R.id.ll_occupation)
    private val tvOccupation by bind<TextView>(R.id.tv_occupation)
    private val tvTips by bind<TextView>(R.id.tv_tip)
    private val tvCategory by bind<TextView>(R.id.tv_category)
    private val tvPhotoCount by bind<TextView>(R.id.tv_photo_count)
    private val ceEditView by bind<CountCheckEditText>(R.id.ce_text)
    private val occupationTitle by bind<TextView>(R.id.occupation_title)

    /**
     * Set from the "type" extra; the value "businessStory" selects the business branch everywhere,
     * and anything else, including a missing extra, selects the photo branch.
     */
    private var moreInfoStoryType = ""
    /**
     * Kept current by the editor's text callback; this is the text that is sent on save.
     */
    private var moreInfoContent = ""
    /**
     * Snapshot of the stored text at start, compared in backCall to detect unsaved edits.
     */
    private var oldMoreInfoContent = ""

    // The last item is the placeholder for the add-photo button
    private val photos = mutableListOf("photo_placeHolder")
    /**
     * Server-side attachments, added in the same order as the URLs at the front of photos, so an
     * index below its size in photos refers to the same attachment here.
     */
    private val attachments = ArrayList<AttachmentEntity>()
    private var photoAdapter: MoreInfoStoryGalleryAdapter? = null
    private var btnDone: TextView? = null
    /**
     * Read once when the activity is created; the !! throws if UserManager holds no user.
     * Successful saves mutate this object and store it back.
     */
    private var userInfo = UserManager.getInstance().user!!
    private var selectedCategoryId = 0L
    /**
     * Occupation label shown and sent; occupation holds the matching key, or 0 when no label
     * matched.
     */
    private var occupationStr = ""
    private var occupation = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_more_info_story
    }

    override fun onBackPressed() {
        backCall()
    }

    private fun backCall() {
        // The screen closes without a prompt only when the text is unchanged, no photo is listed
        // and Save is off. In the business branch photos keeps only the placeholder, so the text
        // and Save decide; Save is on after any other change that can be saved.
        if (oldMoreInfoContent == ceEditView.getTextString() && photos.size <= 1 && btnDone?.isEnabled != true) {
            finish()
        } else {
            // The first callback runs Save through the button's own click handler, so the normal
            // save path is used; the second closes without saving.
            CustomAlertDialog.getDiscardDialog(this, btnDone?.isEnabled == true, {
                if (btnDone?.isEnabled == true) {
                    btnDone?.performClick()
                }
            }, {
                finish()
            }).show()
        }
    }


    override fun initView() {
        // Registered first so the add-photo screen's SelectedMutablePhotoEvent reaches onEvent.
        registerEventBus()
        toolbar.run {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                backCall()
            }
            btnDone = right(
                getString(com.ralrofen.common.R.string.label_save_down),
                font = com.ralrofen.libs.R.font.mm_hind_regular
            )
        }
        btnDone?.click {
            saveInfo()
        }

        moreInfoStoryType = intent.getStringExtra("type") ?: ""
        tvTitle.text = intent.getStringExtra("title")
        ceEditView.setHint(intent.getStringExtra("hint"))

        initContent()

        // Save starts disabled. initContent runs first, but its comply callback is attached after
        // the stored text is set.
        checkSaveBtn(false)
        if (moreInfoStoryType == "businessStory") {
            initCategory()
            initOccupation()
        } else {
            initPhotos()
        }

        ceEditView.setContentBackground(drawable(com.ralrofen.common.R.drawable.shape_input_bg_round_0))
    }

    private fun initOccupation() {
        llOccupation.visible()
        occupationTitle.visible()
        val typeOccupation = TypeConfig.getInstance().typeOccupation
        // Only the business branch calls this, so the business story's label is what is normally
        // read.
        occupationStr = if (moreInfoStoryType == "businessStory") {
            userInfo.businessStory.smallerContent
        } else {
            userInfo.bodyShapeStory.smallerContent
        }

        tvOccupation.text = occupationStr
        if (occupationStr.isNotEmpty()) {
            // Reverse lookup from label to key; if several entries share the label, the last one
            // wins. An empty label leaves occupation at 0.
            typeOccupation.data.forEach {
                if (it.value == occupationStr) {
                    occupation = it.key
                }
            }
        }
        // Picking an occupation enables Save only when the trimmed text has at least
        // MIN_INPUT_LENGTH characters.
        llOccupation.click {
            showDataChooseDialog(
                occupation,
                getString(com.ralrofen.common.R.string.label_occupation),
                typeOccupation,
                supportBlank = false,
                onItemClick = {
                    occupation = it
                    occupationStr = typeOccupation.getValueByKey(it)
                    tvOccupation.text = occupationStr
                    checkSaveBtn(moreInfoContent.trim().length >= MIN_INPUT_LENGTH && occupationStr.isNotEmpty())
                }
            )
        }
    }

    /**
     * 简单的数据选择器
     */
    private fun showDataChooseDialog(
        defaultData: Long,
        title: String?,
        valueList: TypeEntityList,
        multiNum: Int = 1,
        supportBlank: Boolean = true,
        subTitle: String = "",
        chooseAtLeastOne: Boolean = false,
        genderToPlural: Boolean = false,
        onItemClick: (Long) -> Unit = {}
    ) {
        // Logs Edit_Profile_Option_View with Result "skip" on cancel or "filled" on a pick, then
        // forwards the picked key to the caller's onItemClick.
        BottomSelectedDialog(
            this,
            valueList,
            defaultData,
            supportBlank,
            multiNum,
            subTitle,
            title,
            onCancel = {
                val params = HashMap<String, String>()
                params["Result"] = "skip"
                AnalysisHelper.logEvent("Edit_Profile_Option_View", params)
            },
            onItemClick = {
                val params = HashMap<String, String>()
                params["Result"] = "filled"
                AnalysisHelper.logEvent("Edit_Profile_Option_View", params)
                onItemClick(it)
            },
            isLimitChoose = chooseAtLeastOne,
            genderToPlural = genderToPlural
        ).show()
    }

    /**
     * Loads the stored text for the current type, applies the 200 to 2000 length limits and
     * records the baseline for backCall.
     */
    private fun initContent() {
        moreInfoContent = if (moreInfoStoryType == "businessStory") {
            userInfo.businessStory.content
        } else {
            userInfo.bodyShapeStory.content
        }

        ceEditView.setMinLimitLength(MIN_INPUT_LENGTH)
        ceEditView.setMaxLimitLength(MAX_INPUT_LENGTH)

        oldMoreInfoContent = moreInfoContent
        ceEditView.setContent(oldMoreInfoContent)
        ceEditView.setComplyCallback {
            // The editor reports whether the length rule is met. A business story also needs a
            // non-empty occupation.
            checkSaveBtn(it && (moreInfoStoryType != "businessStory" || tvOccupation.text.isNotEmpty()))
        }
        ceEditView.setTextChangeCallback {
            moreInfoContent = it
        }
        ceEditView.editText.setHintTextColor(ceEditView.color(com.ralrofen.common.R.color.text_hint_color))
    }

    /**
     * Pairs the enabled state with its text colour: theme colour when enabled, grey when disabled.
     * backCall reads isEnabled as "there is something to save".
     */
    private fun checkSaveBtn(done: Boolean) {
        val (enable, colorInt) = if (done) {
            Pair(true, com.ralrofen.common.R.color.text_theme)
        } else {
            Pair(false, com.ralrofen.common.R.color.color_888888)
        }
        btnDone?.run {
            isEnabled = enable
            setTextColor(context.color(colorInt))
        }
    }


    private fun initCategory() {
        llCategory.visible()
        // A stored id of 0 is replaced with the first configured category and written straight
        // into the cached user, so a default is always preselected and sent.
        if (userInfo.businessStory.subCategoryId == 0L) {
            userInfo.businessStory.subCategoryId =
                TypeConfig.getInstance().typeBusinessStory.data[0].key
        }
        selectedCategoryId = userInfo.businessStory.subCategoryId
        val categoryStr =
            TypeConfig.getInstance().typeBusinessStory
                .getValueByKey(userInfo.businessStory.subCategoryId)
        // An empty lookup result leaves the category text as it was.
        if (categoryStr.isNotEmpty()) {
            tvCategory.text = categoryStr
        }
        // Picking a category enables Save only if the trimmed text meets the minimum and an
        // occupation label is shown.
        llCategory.click {
            BottomSelectedDialog(
                this,
                TypeConfig.getInstance().typeBusinessStory,
                selectedCategoryId,
                false,
                1,
                onCancel = {},
                onItemClick = {
                    selectedCategoryId = it
                    tvCategory.text =
                        TypeConfig.getInstance().typeBusinessStory.getValueByKey(selectedCategoryId)
                    checkSaveBtn(moreInfoContent.trim().length >= MIN_INPUT_LENGTH && tvOccupation.text.isNotEmpty())
                },
                isLimitChoose = false,
                isCategory = true
            ).show()
        }
    }

    private fun initPhotos() {
        rvPhotos.visible()
        tvTips.visible()
        tvPhotoCount.visible()
        occupationTitle.gone()

        // Shows the saved photo count; later updates use photos.size - 1 so the placeholder is not
        // counted.
        tvPhotoCount.text = string(
            com.ralrofen.common.R.string.add_photo_0_6,
            userInfo.bodyShapeStory.attachments.size
        )
        // Inserting at index 0 keeps the placeholder as the last item, after the saved URLs.
        photos.addAll(0, userInfo.bodyShapeStory.attachments.map {
            it.url
        })
        attachments.addAll(userInfo.bodyShapeStory.attachments)
        photoAdapter = MoreInfoStoryGalleryAdapter(MAX_SELECT_PHOTOS, true).apply {
            setNewInstance(photos)
            setAddItemClick {
                jumpAddPhoto()
            }
            setItemClick {
                // The placeholder is dropped before opening the browser. A negative index is
                // clamped to 0.
                val photoList = photos.subList(0, photos.lastIndex).map {
                    PhotoEntity(url = it)
                }.toMutableList() as ArrayList<PhotoEntity>
                go("/common/photoBrowser") {
                    withSerializable(
                        "photos",
                        photoList
                    )
                    withInt("index", if (it < 0) 0 else it)
                    withSerializable("user_entity", UserManager.getInstance().user)
                    withBoolean("is_preview", true)
                    withString("OPEN_FROM", "open_from_more_info_edit")
                }
            }
            setDeleteClick { path, position ->
                deleteTip(path, position)
            }
        }
        // Three-column grid with 5dp spacing in both directions.
        rvPhotos.layoutManager = GridLayoutManager(this, 3)
        rvPhotos.adapter = photoAdapter
        rvPhotos.addGridItemDecoration(5.dp2Px(), 5.dp2Px())
    }

    /**
     * After confirmation the path goes to the adapter's remove, and the same position is dropped
     * from attachments only when it falls inside that list. Newly added local photos sit after the
     * saved ones, so their positions are past attachments.size. Save is then enabled whatever the
     * text length.
     */
    private fun deleteTip(path: String, position: Int) {
        CustomAlertDialog(
            this,
            content = string(R.string.label_delete_photo_tip),
            cancelText = string(com.ralrofen.common.R.string.label_cancel),
            confirmText = string(com.ralrofen.common.R.string.label_yes),
            confirmClick = {
                photoAdapter?.remove(path)
                if (attachments.isNotEmpty() && (position < attachments.size)) {
                    attachments.removeAt(position)
                }
                tvPhotoCount.text =
                    string(
                        com.ralrofen.common.R.string.add_photo_0_6,
                        photos.size - 1
                    )
                checkSaveBtn(true)
            }
        ).show()
    }

    /**
     * Business stories are sent directly; other types may need an upload first.
     */
    private fun saveInfo() {
        if (moreInfoStoryType == "businessStory") {
            updateBusiness()
        } else {
            uploadPhotoAndUpdate()
        }
    }

    /**
     * Shows loading, sends the form fields and passes the returned attachments to onSuccess. A
     * failure only shows its message as a toast. Loading is dismissed in onFinish in both cases.
     */
    private fun updateMoreInfo(
        params: Map<String, String>,
        onSuccess: (List<AttachmentEntity>) -> Unit
    ) {
        showLoading()
        ApiService.api.updateMoreInfo(params).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<StoryResultEntity>(onSuccess = {
                onSuccess.invoke(it.attachments)
            }, onFail = {
                ToastUtils.textToast(it.message)
            }, onFinish = {
                dismissLoading()
            }))
    }

    /**
     * Only strings that name existing local files are uploaded. The placeholder and saved URLs are
     * skipped.
     */
    private fun uploadPhotoAndUpdate() {
        val uploadPhotos = ArrayList<String>().apply {
            photos.forEach {
                if (it != "photo_placeHolder" && File(it).isFile) {
                    add(it)
                }
            }
        }
        // With nothing to upload, the update is sent immediately with only the kept attachment
        // ids. If the upload fails, loading is dismissed and no update is sent.
        if (photos.isNotEmpty() && uploadPhotos.isNotEmpty()) {
            showLoading()
            CompressorPhoto().startByBody(this, uploadPhotos) {
                ApiService.api.uploadFile(it.build().parts).compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this,
                        onSuccess = {
                            dismissLoading()
                            updateBodyShape(it)
                        },
                        onFail = {
                            dismissLoading()
                        }
                    ))
            }
        } else {
            updateBodyShape(null)
        }
    }

    /**
     * Builds the attachment id list: kept saved ids first, then the ids returned by the upload.
     * For example, kept ids 11 and 12 plus an uploaded 15 give "11,12,15". A null or empty upload
     * result gives only the kept ids.
     */
    private fun updateBodyShape(photoEntity: List<PhotoEntity>?) {
        val signPhotoId = ArrayList<String>()
        val oldPhotoIds = attachments.filter {
            it.id.isNotEmpty()
        }.map {
            it.id
        }
        if (photoEntity?.isEmpty() != false) {
            signPhotoId.addAll(oldPhotoIds)
        } else {
            val uploadPhotoIds = photoEntity?.map {
                it.attachId
            }
            signPhotoId.addAll(oldPhotoIds)
            uploadPhotoIds?.let {
                signPhotoId.addAll(it)
            }
        }

        val params = mapOf(
            "categoryName" to moreInfoStoryType,
            "moreInfoData[content]" to moreInfoContent,
            "moreInfoData[attachIds]" to signPhotoId.joinToString(",")
        )
        // On success the server's attachment list replaces the cached one, so local paths never
        // reach the cached user.
        updateMoreInfo(params) {
            val bodyShapeEntity = userInfo.bodyShapeStory
            bodyShapeEntity.content = moreInfoContent
            bodyShapeEntity.attachments.clear()
            bodyShapeEntity.attachments.addAll(it)
            UserManager.getInstance().user = userInfo
            EventBusHelper.post(UpdateMoreInfoStoryEvent(moreInfoStoryType))
            finish()
        }
    }

    /**
     * Sends the text, the selected category id and the occupation label exactly as shown on
     * screen, then mirrors them into the cached user on success.
     */
    private fun updateBusiness() {
        val params = mapOf(
            "categoryName" to moreInfoStoryType,
            "moreInfoData[content]" to moreInfoContent,
            "moreInfoData[subCategoryId]" to selectedCategoryId.toString(),
            "moreInfoData[smallerContent]" to tvOccupation.text.toString()
        )
        updateMoreInfo(params) {
            userInfo.businessStory.content = moreInfoContent
            userInfo.businessStory.subCategoryId = selectedCategoryId
            userInfo.businessStory.smallerContent = tvOccupation.text.toString()
            UserManager.getInstance().user = userInfo
            EventBusHelper.post(UpdateMoreInfoStoryEvent(moreInfoStoryType))
            finish()
        }
    }

    private fun jumpAddPhoto() {
        PermissionHelper.requestByPhoto(this) {
            // photos.lastIndex equals the number of real photos because the placeholder is last.
            // For example, 2 photos give 6 - 2 = 4 more allowed.
            val surplus = MAX_SELECT_PHOTOS - photos.lastIndex
            go("/common/addPhoto") {
                withBoolean("support_mutable", true)
                // Tag 800 is checked again in onEvent, so only selections started here are
                // accepted.
                withInt("photo_type", 800)
                withInt("max_selected_size", surplus)
                withBoolean("show_bottom_tip", false)
            }
        }
    }


    /**
     * Receives picked photos on the main thread. Duplicate paths show a toast and are skipped.
     * Null paths are ignored. The rest are inserted just before the placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectedMutablePhotoEvent) {
        if (event.photoType == 800) {
            event.photos.forEach {
                if (photos.contains(it.truePath)) {
                    ToastUtils.textToast(com.ralrofen.common.R.string.moment_photo_has_exist)
                } else {
                    it.truePath?.let { it1 -> photos.add(photos.lastIndex, it1) }
                }
            }
            tvPhotoCount.text =
                string(
                    com.ralrofen.common.R.string.add_photo_0_6,
                    photos.size - 1
                )
            // The adapter is given the whole updated list, and Save is enabled even if every pick
            // was a duplicate.
            photoAdapter?.setList(photos)
            checkSaveBtn(true)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hides the keyboard when a touch lands outside the editor, then lets the event continue
        // normally.
        hideInputWhenTouchOtherView(
            ev,
            mutableListOf(ceEditView)
        )
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The button labelled SAVE is wired as the cancel action and runs saveInfo. The one labelled
     * DISCARD is the confirm action and closes the screen.
     */
    private fun showSaveDialog() {
        CustomAlertDialog(
            this,
            content = "Would your like to save your changes?",
            cancelText = "SAVE",
            confirmText = "DISCARD",
            cancelClick = {
                saveInfo()
            },
            confirmClick = {
                finish()
            }
        ).show()
    }

    /**
     * MAX_SELECT_PHOTOS caps the grid and the picker's remaining count. The length limits feed the
     * editor and the picker checks.
     */
    companion object {
        const val MAX_SELECT_PHOTOS = 6
        const val MAX_INPUT_LENGTH = 2000
        const val MIN_INPUT_LENGTH = 200
    }
}
