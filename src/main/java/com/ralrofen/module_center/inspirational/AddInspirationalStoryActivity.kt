/*
 * Collects a story's title, condition text, optional advice, a "living with" choice, an anonymous
 * flag and photos, then posts them as a form. The text listeners and the chooser dialog update
 * completeFieldList and disabilityValue, and checkButtonEnable recomputes the submit button from
 * both after each change. Photos picked on another screen come back as a SelectedMutablePhotoEvent
 * and are inserted into photos ahead of the trailing placeholder, and the grid adapter is given
 * that list. On submit, local image files are compressed and uploaded first, and their returned
 * attachment ids are added to the form sent by submitStory. On success it posts a
 * TreatmentStoryEvent and closes.
 */
package com.ralrofen.module_center.inspirational

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.LinkedTreeMap
import com.ralrofen.common.data.StdTreatmentSortManager
import com.ralrofen.common.data.entity.AttachmentEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.BottomSingleChooseDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.event.TreatmentStoryEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.CompressorPhoto
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.common.view.LeftCountCheckEditText
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.common.widget.SolveEditTextScrollClash
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.Flog
import com.ralrofen.module_center.R
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddInspirationalStoryActivity : BaseActivity() {
    private var photoAdapter: StdStoryAttachAdapter? = null

    private val livingWith by lazy { findViewById<DownArrowItem>(R.id.livingWIth) }

    private val etTitle by lazy { findViewById<EditText>(R.id.etTitleStory) }
    private val etMyCondition by lazy { findViewById<CountCheckEditText>(R.id.etMyCondition) }
    private val etAdvice by lazy { findViewById<LeftCountCheckEditText>(R.id.etAdvice) }
    private val btSubmit by lazy { findViewById<Button>(R.id.btSubmit) }
    private val tvAnonymously by lazy { findViewById<TextView>(R.id.tvAnonymously) }
    /**
     * Holds the ids of CountCheckEditText fields whose trimmed text has reached their minimum
     * length. Only etMyCondition is registered, so checkButtonEnable treats a size of one as
     * complete.
     */
    val completeFieldList: MutableSet<Int> = mutableSetOf()
    /**
     * Starts at -1 for "nothing chosen" and is passed back to the dialog as the current selection.
     */
    private var selectedLivingIndex = -1

    private val rvPhotos by lazy { findViewById<RecyclerView>(R.id.rv_photos) }

    // The last entry is always the "add photo" placeholder
    private var photos = mutableListOf("photo_placeHolder")
    private val attachments = mutableListOf<AttachmentEntity>()
    private var userInfo: UserEntity = UserManager.instance.getUser()!!

    /**
     * Stays empty until a dialog choice is made, and while empty the submit button stays disabled.
     */
    private var disabilityValue = ""

    override fun getLayoutId() = R.layout.activity_add_inspirational_story
    override fun initView() {
        getToolbar().left(com.ralrofen.common.R.drawable.icon_back).click {
            showBackDialog()
        }
        getToolbar().center(
            string(R.string.label_inspirational_stories),
            com.ralrofen.common.R.color.text_theme,
        )
        initEditText()
        // Submission always goes through the photo upload step, which decides whether there are
        // attachments.
        btSubmit.click { uploadPhotoAndUpdate() }
        tvAnonymously.click { tvAnonymously.isSelected = !tvAnonymously.isSelected }
        livingWith.setTitleFont(com.ralrofen.libs.R.font.mm_hind_medium)
        livingWith.click {
            showLivingDialog()
        }
        initPhotos()
        // Needed so that onEvent receives the photos chosen on the add-photo screen.
        registerEventBus()
    }

    /**
     * The back key shares the toolbar's discard check, so typed input is not lost silently.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    private fun initEditText() {
        addEditListener(etMyCondition, 200)
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkButtonEnable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Because completeFieldList is a set, repeated callbacks add or remove the same id without
     * duplicates. With minCount 200, 199 trimmed characters remove the id and 200 add it.
     */
    fun addEditListener(input: CountCheckEditText, minCount: Int) {
        input.setTextChangeCallback { text ->
            if (text.trim().length >= minCount) {
                completeFieldList.add(input.id)
            } else {
                completeFieldList.remove(input.id)
            }
            checkButtonEnable()
        }
        input.editText.setOnTouchListener(SolveEditTextScrollClash(input.editText))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun checkButtonEnable() {
        // Enabled only when the condition text reaches 200 characters, a disability is chosen and
        // the title is not blank.
        btSubmit.isEnabled =
            completeFieldList.size == 1 && disabilityValue.isNotEmpty() && etTitle.text.trim().isNotEmpty()
    }

    /**
     * The advice and anonymous keys are added only when they have a value. attachList becomes
     * attaches[0], attaches[1] and so on, in the order the upload returned it.
     */
    fun submitStory(attachList: List<PhotoEntity>? = null) {

        val data = hashMapOf<String, String>()
        data["story[subject]"] = etTitle.text.trim().toString()
        data["story[disability]"] = disabilityValue.toString()
        data["story[text]"] = etMyCondition.getTextString().trim().toString()
        if (etAdvice.getTextString().trim().toString().isNotEmpty()) {
            data["story[advice]"] = etAdvice.getTextString().trim().toString()
        }
        if (tvAnonymously.isSelected) {
            data["story[anonymous]"] = "1"
        }
        attachList?.forEachIndexed { index, photoEntity ->
            data["attaches[$index]"] = photoEntity.attachId
        }

        // The response is read as a LinkedTreeMap. If it has no storyId, no event is posted and
        // the screen stays open.
        ApiService.getApi().addStdStory(data).compose(RxUtil.ioMain()).compose(withLoading())
            .subscribe(HttpResultSubscriber(data = {
                val map = (it as LinkedTreeMap<*, *>)
                if (map.containsKey("storyId")) {
                    // Assumes the server returns storyId as a string, since the cast fails for any
                    // other type.
                    val storyId = map["storyId"] as String
                    EventBusHelper.post(
                        TreatmentStoryEvent(
                            storyId, isEdit = true
                        )
                    )
                    finish()
                }
            }, error = {
                Flog.e(it.message)
            }))
    }

    private fun showLivingDialog() {
        val arrList = StdTreatmentSortManager.getInstance().stdDisabilitySortSortList
        // The dialog shows each entry's key as a label, and its position indexes back into
        // arrList.
        BottomSingleChooseDialog(this, arrList.mapNotNull { it.key }.toMutableList(),
            selectedLivingIndex,
            "LIVING WITH",
            onSelected = { position: Int ->
                selectedLivingIndex = position
                var select = arrList[position]
                select?.let {
                    // The entry's value is what gets submitted, while its key is only displayed.
                    disabilityValue = select.value
                    livingWith.setArrowTitle(select.key)
                    checkButtonEnable()
                }
            }).show()
    }

    private fun showBackDialog() {
        val localImages = photos.filter { it != "photo_placeHolder" && File(it).isFile }
        // Any typed text, a chosen disability, the anonymous flag or an existing local image
        // triggers the confirmation. Otherwise the screen closes at once.
        if (completeFieldList.size > 0 || disabilityValue.isNotEmpty() || etTitle.text.isNotEmpty() || etMyCondition.getTextString().isNotEmpty() || tvAnonymously.isSelected || etAdvice.getTextString()
                .isNotEmpty() || localImages.isNotEmpty()
        ) {
            CustomAlertDialog(
                this,
                null,
                "DISCARD YOUR POST?",
                "CANCEL",
                "DISCARD",
            ) { finish() }.show()
        } else {
            finish()
        }
    }

    // The adapter's data setter is internal to BRVAH
    @Suppress("INVISIBLE_SETTER")
    private fun initPhotos() {
        rvPhotos.visible()
        val photoAdapter = StdStoryAttachAdapter(5, true)
        // The adapter's data is the photos list itself, placeholder included.
        photoAdapter.data = photos
        photoAdapter.setAddItemClick { jumpAddPhoto() }

        photoAdapter.setItemClick {
            // subList drops the last element, so only real photo paths reach the browser.
            val prePhotos = photos.subList(0, photos.lastIndex).map { PhotoEntity(path = it) }.toMutableList()
            val photosArg = prePhotos as ArrayList<PhotoEntity>
            go("/common/photoBrowser") {
                withSerializable("photos", photosArg)
                // Negative positions are clamped to 0 so the browser opens on the first photo.
                withInt("index", if (it < 0) 0 else it)
                withSerializable(
                    "user_entity", UserManager.instance.getUser()
                )
                withBoolean("is_preview", true)
                withString("OPEN_FROM", "open_from_more_info_edit")
            }
        }
        photoAdapter.setDeleteClick { t, position ->
            this.photoAdapter?.remove(t)
            // Only removes from attachments when the position is within its range, so a position
            // past its end is ignored.
            if (attachments.isNotEmpty() && position < attachments.size) {
                attachments.removeAt(position)
            }
        }
        this.photoAdapter = photoAdapter
        // Shows a three-column grid with 5dp gaps in both directions.
        rvPhotos.layoutManager = GridLayoutManager(this@AddInspirationalStoryActivity, 3)
        rvPhotos.adapter = this.photoAdapter
        rvPhotos.addGridItemDecoration(5.dp2Px(), 5.dp2Px())

    }

    private fun jumpAddPhoto() {
        PermissionHelper.requestByPhoto(this) {
            // Because the placeholder is always last, lastIndex equals the number of real photos.
            // With two photos, lastIndex is 2, so up to 3 more can be picked.
            val tsize = 5 - photos.lastIndex
            go("/common/addPhoto") {
                withBoolean("support_mutable", true)
                // Tags the request with 800, which onEvent checks so that it only handles replies
                // to this screen.
                withInt("photo_type", 800)
                withInt("max_selected_size", tsize)
                withBoolean("show_bottom_tip", false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectedMutablePhotoEvent) {
        if (event.photoType == 800) {
            event.photos.forEach {
                // A path already in the list is skipped with a toast. Null paths are skipped
                // silently.
                if (photos.contains(it.truePath)) {
                    ToastUtils.textToast(com.ralrofen.common.R.string.moment_photo_has_exist)
                } else {
                    // Inserting at lastIndex puts the new path just before the placeholder, so the
                    // placeholder stays last.
                    it.truePath?.let { path -> photos.add(photos.lastIndex, path) }
                }
            }
            // Refreshes the grid once after all picked photos have been processed.
            photoAdapter?.setList(photos)
        }
    }

    private fun uploadPhotoAndUpdate() {
        // Only paths that still point to existing files are uploaded. If there are none, the story
        // is sent without attachments.
        val localImages = photos.filter { it != "photo_placeHolder" && File(it).isFile }
        if (photos.isEmpty() || localImages.isEmpty()) submitStory(null)
        else {
            showLoading()
            // Loading is shown by hand here and dismissed on both success and error. When the
            // upload fails, submitStory is not called and the form stays as it is.
            CompressorPhoto().startByBody(this, localImages) { builder ->
                ApiService.getApi().uploadFile(builder.build().parts).compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(context = this, data = { files ->
                        dismissLoading()
                        submitStory(files)
                    }, error = {
                        dismissLoading()
                    }))
            }
        }
    }
}
