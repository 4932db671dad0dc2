/*
 * Composes an idea from a chosen topic, text of 50 to 4000 characters and up to three photos, and
 * pages through three lists of the user's ideas, each of which can open a reply bar. Topics load
 * from the API on start, and a load failure closes the screen. Sending compresses and uploads the
 * local photos first, then posts the idea with the returned attachment ids, resets the form and
 * refreshes the first list. The photos list is shared with the grid adapter and always ends with a
 * placeholder entry, so its size minus one is the photo count. A list fragment opens the reply bar
 * by handing over an idea id and a callback, which postComment uses and then clears.
 */
package com.ralrofen.module_center.idea

import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.ralrofen.common.SoftKeyBoardListener
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.ValuableIdeaTypes
import com.ralrofen.common.dialog.BottomSingleChooseDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.CompressorPhoto
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.common.widget.SolveEditTextScrollClash
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.getDp
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ValuableIdeaActivity : BaseActivity() {
    private var charsCount = 0
    /**
     * Set together with replyId by a list fragment's reply callback; it is given the comment text
     * and the new comment id once the post succeeds.
     */
    private var onPostListener: ((String, String) -> Unit)? = null
    private var replyId: String? = null
    private var softKeyBoardListener: SoftKeyBoardListener? = null
    private val loadingView by bind<LinearLayout>(R.id.lnlLoading)
    private val ivBack by bind<View>(R.id.iv_back)
    private val daTopic by bind<DownArrowItem>(R.id.vi_topic)
    private val edIdea by bind<EditText>(R.id.ed_idea)
    private val tvCount by bind<TextView>(R.id.tv_count)
    private val tvCountTip by bind<TextView>(R.id.tv_count_tip)
    private val tvSend by bind<View>(R.id.tv_send)
    val tvAttachments by bind<TextView>(R.id.tv_attachments)
    private val rvPhotos by bind<RecyclerView>(R.id.rv_photos)
    private val vpContent by bind<ViewPager2>(R.id.vpContent)
    private val clReply by bind<View>(R.id.cl_reply)
    private val ivAvatar by bind<ImageView>(R.id.iv_avatar)
    private val etComment by bind<EditText>(R.id.et_comment)
    private val tvPost by bind<TextView>(R.id.tv_post)
    private val scrollView by bind<NestedScrollView>(R.id.scrollView)
    private val ivTempView by bind<View>(R.id.ivTempView)
    /**
     * The placeholder sentinel stays last so the grid can show an add cell. Real photos sit at
     * indices 0 until lastIndex-1.
     */
    val photos = mutableListOf("photo_placeHolder")
    private val photoAdapter by lazy {
        VIPhotosAdapter(MAX_SELECT_PHOTOS, true).apply {
            setAddItemClick {
                jumpAddPhoto()
            }
            setItemClick { i ->
                val preList = photos.subList(0, photos.lastIndex).map {
                    PhotoEntity(url = it)
                }.toMutableList() as ArrayList<PhotoEntity>
                go("/common/photoBrowser") {
                    withSerializable("photos", preList)
                    withInt("index", if (i < 0) 0 else i)
                    withSerializable("user_entity", UserManager.getInstance().user)
                    withBoolean("is_preview", true)
                }
            }
            setDeleteClick { _, i ->
                removeAt(i)
                // Removes the same index from the adapter and from photos so the two lists stay
                // aligned.
                photos.removeAt(i)
                tvAttachments.text = string(R.string.str_attachments, photos.size - 1, MAX_SELECT_PHOTOS)
            }
        }
    }
    private val fragments = mutableListOf<ValuableIdeaListFragment>()
    private val typeList = mutableListOf<ValuableIdeaTypes>()
    /**
     * Index into typeList, or -1 while no topic is chosen. Sending needs it to be 0 or more.
     */
    private var selectedTopic = -1

    override fun getLayoutId(): Int = R.layout.activity_valuable_idea

    override fun initView() {
        registerEventBus()
        daTopic.setTitleFont(com.ralrofen.libs.R.font.hind_regular)
        rvPhotos.layoutManager = GridLayoutManager(this@ValuableIdeaActivity, MAX_SELECT_PHOTOS)
        rvPhotos.adapter = photoAdapter
        rvPhotos.addGridItemDecoration(5.dp2Px(), 5.dp2Px())
        // Posted so the scroll view has been measured; the pager is then made exactly one screen
        // of the scroll view tall.
        scrollView.post {
            val lp = vpContent.layoutParams
            lp.height = scrollView.height
            vpContent.layoutParams = lp
        }
        initListener()
        // My ideas by status; a row's reply opens the comment bar for that idea.
        typeNames.indices.mapTo(fragments) { status ->
            ValuableIdeaListFragment(status) { id, onPost ->
                replyId = id
                onPostListener = onPost
                clReply.visible()
                etComment.requestFocus()
            }
        }
        // Each page reuses the prebuilt fragment at its index, so page 0 is the status-0 list that
        // sendIdea refreshes.
        vpContent.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        initData()
    }

    private fun initData() {
        // Stays visible until getValueTypes answers; both of its callbacks hide it.
        loadingView.visible(true)
        edIdea.setText("")
        photoAdapter.setList(photos)
        tvAttachments.text = string(R.string.str_attachments, photos.size - 1, MAX_SELECT_PHOTOS)
        val user = UserManager.getInstance().user
        ivAvatar.load(user?.avatar, "option_circle")
        getValueTypes()
    }

    private fun getValueTypes() {
        ApiService.api.getValuableIdeaTypes()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, { data: List<ValuableIdeaTypes> ->
                typeList.clear()
                typeList.addAll(data)
                edIdea.visible()
                loadingView.gone()
            }, {
                ToastUtils.textToast(it.message)
                edIdea.visible()
                loadingView.gone()
                // Without topics no idea can be sent, so a failed load closes the screen.
                finish()
            }))
    }

    private fun updateEdIdeaLimitTextColor(contentStr: String) {
        // Shows the counter when the text is empty or at least 50 characters, and shows the tip
        // only for 1 to 49; e.g. 20 characters show the tip and hide the counter.
        tvCount.visible(contentStr.isEmpty().or(contentStr.length >= MINIMUM_CHARS))
        tvCountTip.visible(contentStr.isNotEmpty().and(contentStr.length < MINIMUM_CHARS))
        val color = color(com.ralrofen.common.R.color.text_theme)
        tvCount.buildSpannableString {
            // The current length is styled with the theme color and followed by "/ 4000", e.g.
            // "120/ 4000".
            addText(contentStr.length.toString(), true) {
                config(color, false, false)
            }
            addText("/ ${MAXIMUM_CHARS}", true)
        }
    }

    private fun initListener() {
        ivBack.click { onBackPressed() }
        daTopic.click {
            showChooseTopicDialog()
        }
        edIdea.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                charsCount = s?.toString()?.length ?: 0
                s?.run { updateEdIdeaLimitTextColor(toString()) }
                // 更新按钮状态
                checkSendEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // The length filter is what enforces MAXIMUM_CHARS; the counter only displays it.
        edIdea.filters = arrayOf(LengthInputFilter(MAXIMUM_CHARS), EmojiInputFilter())
        edIdea.setOnTouchListener(SolveEditTextScrollClash(edIdea))
        tvSend.click {
            uploadPhotoAndUpdate()
        }
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text keeps the post button disabled and grey.
                tvPost.isEnabled = s?.trim()?.isNotEmpty() == true
                if (tvPost.isEnabled) {
                    tvPost.setTextColor(color(com.ralrofen.common.R.color.text_theme))
                } else {
                    tvPost.setTextColor(color(com.ralrofen.common.R.color.text_sub_theme))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        etComment.filters = arrayOf(LengthInputFilter(500), EmojiInputFilter())
        tvPost.click {
            postComment()
        }
        // Both helpers assign softKeyBoardListener, so the field holds the one created last.
        registerKeyBoard()
        //监听软键盘高度
        initSoftKeyBordListener()
    }

    private fun initSoftKeyBordListener() {
        softKeyBoardListener =
            SoftKeyBoardListener(this, { height ->
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    //滑到最新底端
                    scrollView.scrollBy(0, 150.getDp().toInt())
                }
                // The first callback receives a height. On API 27 and below it also scrolls the
                // form 150dp further down.
                ivTempView.gone()
            }, {
                ivTempView.visible()
            })
    }

    private fun checkSendEnable() {
        // Uses the trimmed length, so 50 characters made partly of spaces are not enough.
        tvSend.isEnabled = edIdea.text.trim().length >= MINIMUM_CHARS && selectedTopic >= 0
    }

    private fun postComment() {
        // Without a reply target or text, nothing is sent.
        ApiService.api.postValuableIdeaComment(replyId ?: return, etComment.text?.toString() ?: return)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                // The response is read as a map, and a missing commentId becomes the text "null".
                val commentId = (it as Map<*, *>)["commentId"].toString()
                // The comment text is read again from the field at success time, not when the
                // request was sent.
                onPostListener?.invoke(etComment.text.toString(), commentId)
            }, onComplete = {
                replyId = null
                onPostListener = null
            }))
    }

    private fun registerKeyBoard() {
        softKeyBoardListener = SoftKeyBoardListener(
            this,
            {

            },
            {
                // This second callback closes the reply bar and drops focus from the comment
                // field.
                etComment.clearFocus()
                clReply.gone()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        softKeyBoardListener?.destroy()
    }

    fun jumpAddPhoto() {
        PermissionHelper.requestByPhoto(this@ValuableIdeaActivity) {
            // lastIndex equals the number of real photos. With one photo the list is [photo,
            // placeholder], lastIndex is 1 and 2 more may be picked.
            val selectedSize = MAX_SELECT_PHOTOS - photos.lastIndex
            go("/common/addPhoto") {
                withBoolean("support_mutable", true)
                // 900 tags this request so onEvent accepts only the selection made from here.
                withInt("photo_type", 900)
                withInt("max_selected_size", selectedSize)
                withBoolean("show_bottom_tip", false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectedMutablePhotoEvent) {
        if (event.photoType == 900) {
            event.photos.forEach {
                // Entries without a path are skipped. Duplicate paths raise a toast instead of
                // being added twice.
                it.getTruePath()?.run {
                    if (photos.contains(this)) {
                        ToastUtils.textToast(com.ralrofen.common.R.string.moment_photo_has_exist)
                    } else {
                        // Inserting at lastIndex puts the new path just before the placeholder,
                        // keeping it last.
                        photos.add(photos.lastIndex, this)
                    }
                }
            }
            tvAttachments.text = string(R.string.str_attachments, photos.size - 1, MAX_SELECT_PHOTOS)
            // The adapter is given the same list again after the additions.
            photoAdapter.setList(photos)
        }
    }

    private fun uploadPhotoAndUpdate() {
        // The placeholder and any path that is not an existing file are excluded from the upload.
        val photos = this.photos.filter {
            it != "photo_placeHolder" && File(it).isFile
        }
        if (this.photos.isEmpty() || photos.isEmpty()) {
            // With nothing to upload the idea goes out directly, and sendIdea shows the loading
            // view itself.
            sendIdea(null)
        } else {
            showLoading()
            CompressorPhoto().startByBody(this, photos) { body ->
                ApiService.api.uploadFile(body.build().parts)
                    .compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this, {
                        // The uploaded attachments are passed on, and their ids go into the idea
                        // request.
                        sendIdea(it)
                    }, {
                        ToastUtils.textToast(it.message)
                        // An upload failure ends the flow here, with no idea posted.
                        dismissLoading()
                    }))
            }
        }
    }

    fun sendIdea(photoEntity: List<PhotoEntity>?) {
        var photoStr = ""
        if (!photoEntity.isNullOrEmpty()) {
            // Attachment ids are joined with commas, e.g. "a1,b2". With no attachments the string
            // stays empty.
            photoStr = photoEntity.map { it.attachId }.joinToString(",")
        } else {
            // The upload path has already shown loading, so it is shown here only when there were
            // no photos.
            showLoading()
        }
        ApiService.api.postValuableIdea(
            typeList.getOrNull(selectedTopic)?.id ?: return,
            edIdea.text?.toString() ?: return,
            photoStr
        )
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                daTopic.setArrowTitle("")
                // The form is reset to match the empty state that onBackPressed checks: no topic,
                // empty text and only the placeholder.
                selectedTopic = -1

                edIdea.text.clear()
                edIdea.clearFocus()

                photos.clear()
                photos.add("photo_placeHolder")
                photoAdapter.setList(photos)
                tvAttachments.text = string(R.string.str_attachments, photos.size - 1, MAX_SELECT_PHOTOS)

                showSuccessDialog()
            }, {
                ToastUtils.textToast(it.message)
            }, {
                // The final callback hides loading and reloads the first list.
                dismissLoading()
                fragments.getOrNull(0)?.refresh()
            }))
    }

    private fun showChooseTopicDialog() {
        // Maps dialog positions to typeList indices, skipping types without a description. E.g.
        // descriptions [x, null, z] give shown [0, 2], so picking dialog row 1 selects type 2.
        val shown = typeList.indices.filter { typeList[it].descr != null }
        BottomSingleChooseDialog(
            this@ValuableIdeaActivity,
            typeList.mapNotNull {
                it.descr
            }.toMutableList(),
            shown.indexOf(selectedTopic),
            "topic type"
        ) {
            val index = shown.getOrNull(it) ?: return@BottomSingleChooseDialog
            daTopic.setArrowTitle(typeList.getOrNull(index)?.descr ?: return@BottomSingleChooseDialog)
            selectedTopic = index
            checkSendEnable()
        }.show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches go to the input helper first, with the comment field and post button passed as
        // the views to keep, and are then dispatched as usual.
        hideInputWhenTouchOtherView(ev, arrayListOf(etComment, tvPost))
        return super.dispatchTouchEvent(ev)
    }

    private fun showSuccessDialog() {
        CustomAlertDialog(
            this@ValuableIdeaActivity,
            string(com.ralrofen.common.R.string.feedback_success_title),
            string(com.ralrofen.common.R.string.value_idea_post_success_tip),
            confirmStr = string(com.ralrofen.common.R.string.label_continue).uppercase(),
            confirmBgColor = com.ralrofen.common.R.color.text_theme,
            isCancelable = true,
            isCancelOutside = true
        ).show()
    }

    override fun onBackPressed() {
        // Leaves at once only when nothing was entered: blank text, no topic and just the
        // placeholder in photos. Otherwise discarding has to be confirmed.
        if (edIdea.text.trim().isEmpty() && selectedTopic < 0 && photos.size <= 1) {
            finish()
        } else {
            showSaveDialog()
        }
    }

    private fun showSaveDialog() {
        CustomAlertDialog(
            this,
            confirmStr = "DISCARD",
            content = "DISCARD YOUR CHANGES?",
            cancelStr = "CANCEL",
            confirmListener = {
                finish()
            }
        )
            .show()
    }

    companion object {
        const val MINIMUM_CHARS = 50
        const val MAXIMUM_CHARS = 4000
        /**
         * Also sets the photo grid's column count, so the add cell and the photos share one row.
         */
        const val MAX_SELECT_PHOTOS = 3
        /**
         * Its size sets how many list pages exist, and each position is passed to its fragment as
         * the status.
         */
        val typeNames: List<String> = listOf("pending ideas", "approved ideas", "rejected ideas")
    }
}
