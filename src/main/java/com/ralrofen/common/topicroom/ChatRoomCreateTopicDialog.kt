/*
 * Runs a full-screen dialog where the user creates a new topic room or edits an existing one by
 * entering a title, a description and picking a cover. The constructor values prefill the fields
 * for editing, and a null oldRoomId selects the create request instead of the update request. Text
 * watchers copy each field into title and description and re-run updateSubmitCreateTopic, which
 * enables submit only when all inputs are valid. The cover grid adapter shares
 * localTopicBackgroundData and selectTopicCoverEntity with the dialog, and both the back icon and
 * the back key go through showBackDialog.
 */
package com.ralrofen.common.topicroom

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.ChatRoomTopicCreateEntity
import com.ralrofen.common.data.entity.TopicCoverEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.TopicRoomUpdateSuccessEvent
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.load
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.ralrofen.libs.dialog.LoadingDialog
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper

/**
 * The old* values describe the topic being edited; with the defaults the dialog creates a new
 * topic, and createTopicSuccess receives the resulting entity after a successful create or update.
 */
class ChatRoomCreateTopicDialog(
    private val oldTitle: String = "",
    private val oldDescription: String = "",
    private val oldCoverId: String? = null,
    private val oldRoomId: String? = null,
    private val oldOwnerId: String? = null,
    private val createTopicSuccess: (ChatRoomTopicCreateEntity) -> Unit
) : DialogFragment(), DialogInterface.OnKeyListener {

    private val etContent: EditText by bind(R.id.etContent)
    private val tvLimit: TextView by bind(R.id.tvLimit)
    private val tvTextCount: TextView by bind(R.id.tvTextCount)

    private val etDesContent: EditText by bind(R.id.etDesContent)
    private val tvDesLimit: TextView by bind(R.id.tvDesLimit)
    private val tvDesTextCount: TextView by bind(R.id.tvDesTextCount)

    private val ivBack: ImageView by bind(R.id.ivBack)
    private val tvCreateTopic: TextView by bind(R.id.tvCreateTopic)
    private val tvCreateTopicTitle: TextView by bind(R.id.tvCreateTopicTitle)
    private val rvCover: RecyclerView by bind(R.id.rvCover)

    private var loadingDialog: LoadingDialog? = null

    /**
     * title and description mirror the two EditTexts; the watchers and the prefill code write
     * them, and both submit requests and the enable check read them.
     */
    private var title = ""
    private var description = ""

    /**
     * The cover the user has picked, or null; submit stays disabled while it is null or its
     * coverId is empty.
     */
    private var selectTopicCoverEntity: TopicCoverEntity? = null

    private var topicCoverAdapter: TopicCoverAdapter? = null
    /**
     * Built lazily because requireContext needs the fragment to be attached; YES closes this alert
     * and then the whole dialog, NO closes only the alert.
     */
    private val backNoticeDlg: CustomAlertDialog by lazy {
        CustomAlertDialog(requireContext(),
            contentTxt = string(R.string.label_discard_your_post),
            leftTxt = string(R.string.label_NO),
            rightTxt = string(R.string.label_YES),
            onClickLeft = {
                backNoticeDlg.dismiss()
            },
            onClickRight = {
                backNoticeDlg.dismiss()
                dismiss()
            })
    }

    /**
     * Initial cover list from the local manager; updateTypeConfig replaces it, and the adapter
     * takes whichever list this holds when initCover runs.
     */
    private var localTopicBackgroundData =
        TopicRoomBackgroundManager.instance.getLocalTopicRoomBackground()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stops the window from resizing or panning when the soft keyboard opens.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the library's fullscreen_dialog style in place of a default dialog frame.
        return Dialog(requireContext(), com.ralrofen.libs.R.style.fullscreen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.dialog_chat_room_create_topic, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Input filters are installed before initView writes any prefilled text into the fields.
        initLimitText()
        initView()
    }

    private fun getLoadingDialog(): LoadingDialog {
        // Creates the loading dialog on first use and reuses the same instance afterwards.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog(requireContext())
        }
        return loadingDialog!!
    }

    private fun initView() {
        // Runs first so a preselected cover is already set when updateSubmitCreateTopic runs
        // below.
        updateTypeConfig()
        // A non-empty oldTitle switches the button and header text to their update wording; the
        // counter is set by hand because the title watcher is added only later in this method.
        if (oldTitle.isNotEmpty()) {
            etContent.setText(oldTitle)
            title = oldTitle
            tvTextCount.text = "${title.length}"
            tvCreateTopic.text = string(R.string.update_my_topic_chatroom)
            tvCreateTopicTitle.text = string(R.string.update_topic_title)
        }
        if (oldDescription.isNotEmpty()) {
            etDesContent.setText(oldDescription)
            description = oldDescription
            updateDescription(description)
        }
        // Sets the button state once for the prefilled values, before any typing happens.
        updateSubmitCreateTopic()

        ivBack.click {
            showBackDialog()
        }
        tvCreateTopic.click {
            // The loading dialog is shown before the request and dismissed in the last callback
            // passed to HttpResultSubscriber.
            getLoadingDialog().show()
            if (oldRoomId == null) {
                // Title normalisation removes newlines, collapses runs of two or more whitespace
                // characters to one space and drops blank lines, so "My  topic\nname" becomes "My
                // topicname". The description keeps single newlines, but "a\n\nb" becomes "a b"
                // and the result is trimmed. A missing cover is sent as "".
                ApiService.api.createChatRoomTopicsList(
                    title.replace("\\n".toRegex(), "").replace("\\s{2,}".toRegex(), " ")
                        .replace("(?m)^\\s*$(\\n|\\r\\n)".toRegex(), ""),
                    description.replace("\\s{2,}".toRegex(), " ")
                        .replace("(?m)^\\s*$(\\n|\\r\\n)".toRegex(), "").trim(),
                    selectTopicCoverEntity?.coverId ?: ""
                ).compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this, { entity ->
                        if (entity.coverUrl.isEmpty()) {
                            // When the server returns no cover URL, the entity takes the cover URL
                            // and id of the local selection so the callback still gets a usable
                            // cover.
                            entity.coverUrl = selectTopicCoverEntity?.coverUrl ?: ""
                            entity.coverId = selectTopicCoverEntity?.coverId ?: ""
                        }
                        createTopicSuccess.invoke(entity)
                        etContent.setText("")
                        etDesContent.setText("")

                        // Opens the new room's detail screen with its id and title, and marks it
                        // as the first entry after creation.
                        go("/message/topicDetailActivity", context) {
                            withString(
                                "CHAT_ROOM_GROUP_ID", entity.roomId
                            )
                            withString(
                                "CHAT_ROOM_GROUP_TITLE", entity.title
                            )
                            withBoolean(
                                "ENTER_CHAT_SELF_TOPIC_ROOM_FIRST_CREATE", true
                            )
                        }
                        // Closes the loading dialog and then this dialog, but only on a successful
                        // create.
                        getLoadingDialog().dismiss()
                        dismiss()
                    }, {
                        // On failure the error is logged and shown as a toast, and the dialog
                        // stays open so the user can retry.
                        LogUtils.eTag(this::class.java.name, it.message)
                        ToastUtils.textToast(it.message)
                    }, {
                        getLoadingDialog().dismiss()
                    }))
            } else {
                // The update path uses the same normalisation as create; d is trimmed where it is
                // used.
                val t = title.replace("\\n".toRegex(), "")
                    .replace("\\s{2,}".toRegex(), " ")
                    .replace("(?m)^\\s*$(\\n|\\r\\n)".toRegex(), "")
                val d = description.replace("\\s{2,}".toRegex(), " ")
                    .replace("(?m)^\\s*$(\\n|\\r\\n)".toRegex(), "")
                // With no new selection the update resends oldCoverId, so the existing cover is
                // kept.
                ApiService.api.updateChatRoomTopics(
                    oldRoomId,
                    t,
                    d.trim(),
                    selectTopicCoverEntity?.coverId ?: oldCoverId
                ).compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this, { result ->
                        if (result.result == 1) {
                            val entity = ChatRoomTopicCreateEntity()
                            entity.roomId = oldRoomId
                            entity.title = t
                            entity.description = d.trim()
                            entity.coverId = selectTopicCoverEntity?.coverId.toString()
                            entity.coverUrl = selectTopicCoverEntity?.coverUrl.toString()
                            entity.userId = oldOwnerId.toString()
                            createTopicSuccess.invoke(entity)
                            // 发送topic详情更新通知
                            EventBusHelper.post(TopicRoomUpdateSuccessEvent(entity))
                            etContent.setText("")
                            etDesContent.setText("")
                        }
                        dismiss()
                    }, {
                        LogUtils.eTag(this::class.java.name, it.message)
                        ToastUtils.textToast(it.message)
                    }, {
                        getLoadingDialog().dismiss()
                    }))
            }
        }
        // Each change to the title updates the title copy, its counter and the button state.
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                title = s.toString()
                tvTextCount.text = "${title.length}"
                updateSubmitCreateTopic()
            }
        })
        // Each change to the description goes through updateDescription and then updates the
        // button state.
        etDesContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateDescription(s.toString())
                updateSubmitCreateTopic()
            }
        })
        // Routes key events from the dialog to onKey so the back key is handled here.
        dialog?.setOnKeyListener(this)

        // Runs after updateTypeConfig, so in the cached branch the adapter is built with the list
        // that was just assigned.
        initCover()
    }

    /**
     * Shows one of three hint states, based on the untrimmed length. For a length of 30 the hint
     * reads "50 characters minimum" in the badge colour and the count is hidden. For a length of 0
     * or 50 and above, "/100" is shown with the count visible.
     */
    private fun updateDescription(desc: String) {
        description = desc
        tvDesTextCount.text = "${description.length}"
        if (description.length >= 50) {
            tvDesLimit.text = "/100"
            tvDesLimit.setTextColor(color(R.color.text_theme))
            tvDesTextCount.setTextColor(color(R.color.text_theme))
            tvDesTextCount.visible()
        } else {
            if (description.isNotEmpty()) {
                tvDesLimit.text = "50 characters minimum"
                tvDesLimit.setTextColor(color(R.color.badge_text_color))
                tvDesTextCount.setTextColor(color(R.color.text_theme))
                tvDesTextCount.gone()
            } else {
                tvDesLimit.text = "/100"
                tvDesLimit.setTextColor(color(R.color.text_theme))
                tvDesTextCount.setTextColor(color(R.color.text_theme))
                tvDesTextCount.visible()
            }
        }
    }

    /**
     * When TypeConfig has no topic backgrounds yet, they are fetched, stored in TypeConfig and
     * pushed into the adapter. Otherwise the cached list is used before the adapter exists. In
     * both branches a null or "0" oldCoverId selects the first cover; any other value selects the
     * cover whose id matches.
     */
    private fun updateTypeConfig() {
        if (TypeConfig.getInstance().topicBackground.isEmpty()) {
            ApiService.api.getProfileOption()
                .compose(RxUtil.ioMain())
                .subscribe(HttpResultSubscriber(success = {
                    TypeConfig.getInstance().updateTypeConfig(it)
                    localTopicBackgroundData = it.topicBackground.toMutableList()
                    localTopicBackgroundData.forEachIndexed { index, bean ->
                        if (oldCoverId == null || oldCoverId == "0") {
                            // Assigning firstOrNull inside the loop gives the same item on every
                            // pass, so after the loop the first cover is selected.
                            bean.coverSelect = index == 0
                            selectTopicCoverEntity = localTopicBackgroundData.firstOrNull()
                        } else {
                            bean.coverSelect = bean.coverId == oldCoverId
                            if (bean.coverId == oldCoverId) {
                                selectTopicCoverEntity = bean
                            }
                        }
                    }
                    topicCoverAdapter?.setList(localTopicBackgroundData)
                    updateSubmitCreateTopic()
                }))
        } else {
            // No setList or enable check is needed here, because the adapter is created afterwards
            // and initView re-checks the button state.
            localTopicBackgroundData = TypeConfig.getInstance().topicBackground.toMutableList()
            localTopicBackgroundData.forEachIndexed { index, bean ->
                if (oldCoverId == null || oldCoverId == "0") {
                    bean.coverSelect = index == 0
                    selectTopicCoverEntity = localTopicBackgroundData.firstOrNull()
                } else {
                    if (bean.coverId == oldCoverId) {
                        selectTopicCoverEntity = bean
                    }
                    bean.coverSelect = bean.coverId == oldCoverId
                }
            }
        }
    }

    /**
     * Example: with title "Hi", a 49-character trimmed description and a chosen cover, submit
     * stays disabled; one more non-space character enables it.
     */
    private fun updateSubmitCreateTopic() {
        if (title.trim().isEmpty() || description.trim().length < 50
            || selectTopicCoverEntity?.coverId.isNullOrEmpty()
        ) {
            tvCreateTopic.isEnabled = false
            tvCreateTopic.setTextColor(color(R.color.color_888888))
            tvCreateTopic.background = drawable(R.drawable.bg_input_field_frame)
        } else {
            tvCreateTopic.isEnabled = true
            tvCreateTopic.setTextColor(color(R.color.text_theme))
            tvCreateTopic.background = drawable(R.drawable.bg_black_radius2_frame)
        }
    }

    private fun initLimitText() {
        // Caps the title at 20 and the description at 100 through LengthInputFilter, with
        // EmojiInputFilter on both; the labels show these limits next to the counters.
        etContent.filters = arrayOf(
            LengthInputFilter(20),
            EmojiInputFilter()
        )
        tvTextCount.text = "${title.length}"
        tvLimit.text = "/20"

        etDesContent.filters = arrayOf(
            LengthInputFilter(100),
            EmojiInputFilter()
        )
        tvDesTextCount.text = "${description.length}"
        tvDesLimit.text = "/100"
    }

    /**
     * If both fields are blank after trimming, the dialog closes at once; otherwise the discard
     * confirmation is shown first.
     */
    private fun showBackDialog() {
        if (etContent.text.trim().isEmpty() &&
            etDesContent.text.trim().isEmpty()
        ) {
            dismiss()
            return
        }
        backNoticeDlg.show()
    }

    /**
     * Consumes the back key so the dialog cannot close without going through showBackDialog; other
     * keys pass through.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
            return true
        }
        return false
    }

    private fun initCover() {
        // Lays out the covers as a three-column grid with 6dp spacing, and turns off nested
        // scrolling so the grid scrolls with its parent.
        topicCoverAdapter = TopicCoverAdapter()
        rvCover.isNestedScrollingEnabled = false
        rvCover.layoutManager = GridLayoutManager(requireContext(), 3)
        rvCover.addGridItemDecoration(6.dp2Px(), 6.dp2Px(), false, false, false)
        rvCover.adapter = topicCoverAdapter
    }

    /**
     * Declared as an inner class so the click handlers can read and replace the dialog's
     * selectTopicCoverEntity and localTopicBackgroundData.
     */
    inner class TopicCoverAdapter :
        BaseQuickAdapter<TopicCoverEntity, BaseViewHolder>(
            R.layout.dialog_chat_room_create_topic_cover_item,
            localTopicBackgroundData
        ) {

        override fun convert(holder: BaseViewHolder, item: TopicCoverEntity) {
            val imgCover = holder.getView<ImageView>(R.id.imgTopicCover)
            // A cover with no URL and no background loads its bundled resource; otherwise the URL
            // is loaded with a randomly chosen local background as the fallback image.
            if (item.coverUrl.isEmpty() && imgCover.background == null) {
                Glide.with(context).load(item.coverResource).into(imgCover)
            } else {
                val defaultTopicRoomBackground =
                    TopicRoomBackgroundManager.instance.getLocalTopicRoomBackground()
                imgCover.load(
                    item.coverUrl,
                    imgResource = defaultTopicRoomBackground.random().coverResource
                )
            }
            val imgCoverSelect = holder.getView<ImageView>(R.id.imgCoverSelect)
            if (item.coverSelect) {
                imgCoverSelect.setImageDrawable(drawable(R.drawable.icon_topic_cover_select))
            } else {
                imgCoverSelect.setImageDrawable(drawable(R.drawable.icon_topic_cover_unselect))
            }
            imgCover.click {
                // With nothing selected, the first cover is treated as the selection, so tapping
                // that cover only re-checks the button state.
                if (selectTopicCoverEntity == null) {
                    selectTopicCoverEntity = localTopicBackgroundData.first()
                }
                if (selectTopicCoverEntity?.coverId == item.coverId) {
                    updateSubmitCreateTopic()
                    return@click
                }
                // Clears the old selection flag and remembers its position so that only the old
                // row and the new row are redrawn.
                var lastEntityChangeIndex = -1
                data.forEachIndexed { index, beanT ->
                    if (beanT.coverSelect) {
                        beanT.coverSelect = false
                        lastEntityChangeIndex = index
                    }
                }
                // The loop has cleared every flag, so this toggle always sets the tapped item as
                // selected and makes it the current selection.
                item.coverSelect = !item.coverSelect
                selectTopicCoverEntity = if (item.coverSelect) item else null
                if (lastEntityChangeIndex >= 0) {
                    notifyItemChanged(lastEntityChangeIndex)
                }
                notifyItemChanged(data.indexOf(item))
                updateSubmitCreateTopic()
            }
        }
    }
}
