/*
 * Shows one drift bottle conversation: the bottle itself is the first message, the replies loaded
 * from the server follow it, and a text box sends new replies. initView reads the bottle from the
 * intent, builds the header, then starts the reply-list request, the other user's profile request
 * and keyboard tracking. Every load or send appends to the shared messages list, recomputes which
 * rows show a time label, refreshes the adapter and scrolls to the end. EventBus events about the
 * same bottle, or about the other user being blocked, can redraw or close the screen, so
 * registration happens in initView and is undone in onDestroy.
 */
package com.ralrofen.module_center.bottle

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.SoftKeyBoardListener
import com.ralrofen.common.data.entity.DraftBottleEntity
import com.ralrofen.common.data.entity.DraftBottleReplyEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.event.DraftBottleEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.net.subscriber.HttpResultSubscriberExt
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.preview.AddPicturePreviewDialog
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.glideTransform.CustomRoundedCorners
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.module_center.R
import java.util.Date
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DriftBottleReplyActivity : BaseActivity() {
    private var softKeyBoardListener: SoftKeyBoardListener? = null
    /**
     * Starts false and becomes true only after the profile request succeeds; every avatar and name
     * click handler checks it, so taps do nothing while loading or after a blocking error.
     */
    private var userAvailable: Boolean = false
    /**
     * Assigned from the intent extra in initView and may later be replaced by an update event; all
     * header and row avatar decisions read it at the moment they run.
     */
    lateinit var draftBottleEntity: DraftBottleEntity
    private val back: ImageView by bind(R.id.back)
    internal val avatar: ImageView by bind(R.id.avatar)
    private val name: TextView by bind(R.id.name)
    private val more: ImageView by bind(R.id.more)
    private val recycler: RecyclerView by bind(R.id.recycler)
    private val etInput: EditText by bind(R.id.etInput)
    private val send: TextView by bind(R.id.btnSend)
    private val tvTopTip: TextView by bind(R.id.tvTopTip)
    private val tvBottomTip: TextView by bind(R.id.tvBottomTip)
    private val llInputLayout: LinearLayout by bind(R.id.inputLayout)

    /**
     * Backing list handed to the adapter below; index 0 is always the bottle itself, and replies
     * follow in the order they are added.
     */
    private var messages: MutableList<DraftBottleReplyEntity> = mutableListOf()

    /**
     * Must be declared after messages so the list already exists when setNewInstance runs; the
     * adapter then works on that same list object, so other code only mutates messages and calls
     * notifyDataSetChanged.
     */
    private var bottleMessageAdapter = BottleMessageAdapter().apply { setNewInstance(messages) }

    private var userEntity: UserEntity = UserEntity()

    /**
     * Scratch holder that processShowTime uses for the neighbouring entry being compared; its
     * value between calls has no meaning.
     */
    private var preEntity: DraftBottleReplyEntity = DraftBottleReplyEntity()

    override fun getLayoutId(): Int = R.layout.activity_drift_reply

    override fun initView() {
        // The cast fails if the extra is missing or of another type, so callers must put a
        // DraftBottleEntity under this key.
        draftBottleEntity = intent.getSerializableExtra("key_bottle_draft") as DraftBottleEntity

        // The bottle is turned into a message row so it renders through the same providers; its
        // ownerId decides whether it appears as a self row or an other row.
        messages.add(
            0,
            DraftBottleReplyEntity().apply {
                picture = draftBottleEntity.bottlePicture
                // descr must be non-null on the incoming bottle, or this throws before the screen
                // is built.
                descr = draftBottleEntity.descr!!
                ownerId = draftBottleEntity.ownerId
                timestamp = draftBottleEntity.timestamp
            }
        )

        back.click { finish() }

        // The header shows the other party: the receiver when the current user owns the bottle,
        // otherwise the owner. An anonymous party gets its local icon resource instead of a loaded
        // image.
        if (draftBottleEntity.isSelfOwner) {
            if (draftBottleEntity.receiverAnonymous == "1") {
                avatar.setImageResource(draftBottleEntity.receiverAnonymousIcon)
            } else {
                avatar.load(draftBottleEntity.bottleIcon?.url, "option_circle")
            }
        } else {
            if (draftBottleEntity.ownerAnonymous == "1") {
                avatar.setImageResource(draftBottleEntity.ownerAnonymousIcon)
            } else {
                avatar.load(draftBottleEntity.bottleIcon?.url, "option_circle")
            }
        }

        // Profile navigation is wired only for a non-anonymous other party; an anonymous header
        // gets no listener, so the row avatars' performClick on it has no effect.
        if (draftBottleEntity.isSelfOwner) {
            if (draftBottleEntity.receiverAnonymous != "1") {
                avatar.click {
                    if (userAvailable) {
                        goProfile(userId = draftBottleEntity.otherId, from = "bottle")

                    }
                }
                name.click {
                    if (userAvailable) {
                        goProfile(userId = draftBottleEntity.otherId, from = "bottle")
                    }
                }
            }
        } else {
            if (draftBottleEntity.ownerAnonymous != "1") {
                avatar.click {
                    if (userAvailable) {
                        goProfile(userId = draftBottleEntity.otherId, from = "bottle")
                    }
                }
                name.click {
                    if (userAvailable) {
                        goProfile(userId = draftBottleEntity.otherId, from = "bottle")
                    }
                }
            }
        }

        name.text = draftBottleEntity.otherName

        more.click {
            go("/tabAppCenter/draftReplySetting") {
                withSerializable("key_bottle_draft", draftBottleEntity)
            }
        }

        send.click { postComment() }

        // Only afterTextChanged does work: the send button is enabled, in the theme colour, only
        // while the trimmed text is non-empty, so input made only of spaces cannot be sent.
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (etInput.text.trim().isNotEmpty()) {
                    send.isEnabled = true
                    send.setTextColor(color(com.ralrofen.common.R.color.text_theme))
                } else {
                    send.isEnabled = false
                    send.setTextColor(color(com.ralrofen.common.R.color.text_sub_theme))
                }
            }
        })

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = bottleMessageAdapter

        getCommentList()

        getUserProfile()

        initSoftKeyBordListener()

        // Registered last, so events are handled only after the views, adapter and
        // draftBottleEntity are set up.
        EventBusHelper.register(this)
    }

    /**
     * Of the two callbacks, only the first does anything; it jumps the list to its last row so the
     * newest message stays visible.
     */
    private fun initSoftKeyBordListener() {
        softKeyBoardListener = SoftKeyBoardListener(this, {
            scrollToBottom(recycler.layoutManager as LinearLayoutManager, messages.size - 1)
        }, {

        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches outside the input box and the send button hide the keyboard; the event is still
        // passed on, so the touched view receives it normally.
        hideInputWhenTouchOtherView(ev, mutableListOf(etInput, send))
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DraftBottleEvent) {
        // Events for other bottles are ignored. A delete closes the screen; an update swaps in the
        // new entity and redraws the rows, because row avatars read anonymity flags from it.
        if (event.draftBottleEntity.relevanceId == draftBottleEntity.relevanceId) {
            if (event.type == "type_draft_delete") {
                finish()
            } else if (event.type == "type_draft_update") {
                draftBottleEntity = event.draftBottleEntity
                bottleMessageAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // Closes the conversation when the other user is reported blocked (isBlocked 1); other
        // values and other users are ignored.
        if (event.userId == draftBottleEntity.otherId) {
            when (event.isBlocked) {
                1 -> {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * Marks which rows show a time label by comparing each entry with the one after it in the
     * list. The last entry always shows its time, and so does any entry whose next entry has a
     * missing or zero timestamp. Timestamps are in seconds, so the gap is scaled to milliseconds
     * before the check: entries at 100 and 280 differ by 180 s, and 180000 is not above 180001, so
     * the label is hidden; at 100 and 281 it shows.
     */
    private fun processShowTime(list: List<DraftBottleReplyEntity>) {
        list.forEachIndexed { index, draftBottleReplyEntity ->
            if (list.size == 1) {
                draftBottleReplyEntity.showTime = 1
                return
            }
            if (index == list.size - 1) {
                preEntity = DraftBottleReplyEntity()
                draftBottleReplyEntity.showTime = 1
            } else {
                preEntity = list[index + 1]

                val currentTime = draftBottleReplyEntity.timestamp?.toLong() ?: 0
                val preTime = preEntity.timestamp?.toLong() ?: 0

                if (preTime == 0L) {
                    draftBottleReplyEntity.showTime = 1
                } else {
                    //距离上一条超过3分钟显示时间，否则不显示
                    if (abs(currentTime - preTime) * 1000 > 1000 * 60 * 3L + 1) {
                        draftBottleReplyEntity.showTime = 1
                    } else {
                        draftBottleReplyEntity.showTime = 0
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun getCommentList() {
        // On success the replies are appended after the bottle row and the time labels recomputed.
        // The unread count is reset to "0" and an update event is posted for other subscribers,
        // which include this activity's own onEvent. The list then jumps to its last row. Errors
        // are ignored and leave only the bottle visible.
        ApiService.api.getBottleCommentList(draftBottleEntity.relevanceId)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(nextFun = {
                    messages.addAll(it)
                    processShowTime(messages)
                    bottleMessageAdapter.notifyDataSetChanged()
                    draftBottleEntity.unSeeCnt = "0"
                    EventBusHelper.post(DraftBottleEvent(draftBottleEntity, "type_draft_update"))
                    scrollToBottom(recycler.layoutManager as LinearLayoutManager, messages.size - 1)
                }, errorFun = {
                }, completeFun = {
                }))
    }

    @SuppressLint("CheckResult")
    private fun postComment() {
        // The keyboard is hidden before the request. The input text is read again on success, so
        // it has to stay in the box until the reply is built from it, and it is cleared only
        // afterwards.
        hiddenInputMethod()
        ApiService.api.replyBottleComment(draftBottleEntity.relevanceId, etInput.text.trim().toString())
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriberExt(this, nextFun = {
                    draftBottleEntity.lastMessage = etInput.text.trim().toString()
                    messages.add(
                        DraftBottleReplyEntity().apply {
                            descr = etInput.text.trim().toString()
                            // Requires a logged-in user; the new row takes the current user's id,
                            // so getItemType renders it with the self layout.
                            ownerId = UserManager.getInstance().getUser()!!.userId
                            // Stored in seconds, as processShowTime and the "000" suffix in
                            // convert both expect.
                            timestamp = (System.currentTimeMillis() / 1000).toString()
                            // Stores the value delivered on success as this reply's id.
                            commentId = it
                        }
                    )
                    etInput.text.clear()
                    processShowTime(messages)
                    bottleMessageAdapter.notifyDataSetChanged()
                    EventBusHelper.post(DraftBottleEvent(draftBottleEntity, "type_draft_update"))
                    scrollToBottom(recycler.layoutManager as LinearLayoutManager, messages.size - 1)
                }, {
                    // Failures only show the error message; the typed text stays in the box so it
                    // can be sent again.
                    ToastUtils.textToast(it.message)
                }, {
                }, "comment_id"))
    }

    @SuppressLint("CheckResult")
    private fun getUserProfile() {
        // On success the profile is kept and profile taps are enabled. Error codes named for
        // blocking or an unavailable user show both tips, hide the input bar and leave taps
        // disabled. Any other error changes nothing visible.
        ApiService.api.getProfileInfo(draftBottleEntity.otherId)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(nextFun = {
                    userEntity = it
                    userAvailable = true
                }, errorFun = {
                    when (it.code) {
                        ErrorCode.ERROR_YOU_BLOCKED.code, ErrorCode.ERROR_BLOCKED_YOU.code,
                        ErrorCode.ERROR_UNAVAILABLE_USER.code, ErrorCode.ERROR_USER_IS_UNAVAILABLE.code -> {
                            userAvailable = false
                            tvTopTip.text = it.message
                            tvTopTip.visible(true)
                            tvBottomTip.text = R.string.bottle_user_unavailable_tips.string("PositiveSingles")
                            tvBottomTip.visible(true)
                            llInputLayout.gone()
                        }
                    }
                }, completeFun = {
                }))
    }

    /**
     * 平滑滚动 + 强制定位 防止看不到最后一条
     */
    private fun scrollToBottom(layoutManager: LinearLayoutManager, position: Int) {
        //先滚到顶部确保一点点滑
        layoutManager.scrollToPositionWithOffset(0, 0)
        // The second jump runs 200 ms after the reset to the top and places the target row 500 px
        // below the list's top edge. Every caller passes messages.size - 1, which is at least 0
        // because the bottle row is always present.
        LifecycleHandler(this).postDelayed({
            layoutManager.scrollToPositionWithOffset(position, 500)
        }, 200)
    }

    /**
     * One provider class serves both row types: type 1 for the current user's messages and type 2
     * for the other party. The types differ in layout, in the picture's corner shape and in which
     * identity the avatar shows.
     */
    open inner class BaseCommentAdapter(itemViewType: Int, layoutId: Int) :
            BaseItemProvider<DraftBottleReplyEntity>() {

        /**
         * Size in pixels of the longer side of a picture bubble, as applied by pairWidthAndHeight.
         */
        private val imageMaxPix = 600

        override val itemViewType: Int = itemViewType
        override val layoutId: Int = layoutId

        override fun convert(helper: BaseViewHolder, item: DraftBottleReplyEntity) {
            helper.getView<TextView>(R.id.comment).text = item.descr
            helper.getView<TextView>(R.id.tvSystemMessage).run {
                // timestamp is in seconds; appending "000" to the string turns it into
                // milliseconds for Date, so "1000" becomes 1000000 ms.
                if (item.showTime == 1 && item.timestamp != null) {
                    visible()
                    text = DateUtils.transformMessageTime(Date((item.timestamp + "000").toLong()))
                } else {
                    gone()
                }
            }
            if (item.picture != null) {
                helper.getView<View>(R.id.space).visible()
                helper.getView<ImageView>(R.id.image).run {
                    visible()
                    // The bubble is resized to the picture's aspect ratio before loading, and the
                    // same size goes to override so Glide decodes at that size; a tap opens a
                    // preview of this single picture.
                    val (w, h) = pairWidthAndHeight(item.picture!!.width.toInt(), item.picture!!.height.toInt())
                    val params = layoutParams
                    params.width = w
                    params.height = h
                    layoutParams = params
                    Glide.with(context)
                            .load(item.picture!!.url)
                            .transform(getPhotoOption())
                            .apply(RequestOptions().override(w, h).placeholder(this@run.drawable(com.ralrofen.common.R.drawable.image_upload_default)))
                            .into(this@run)
                    this@run.click {
                        AddPicturePreviewDialog(this@DriftBottleReplyActivity, listOf(item.picture!!.url), 0).show()
                    }
                }
            } else {
                helper.getView<View>(R.id.space).gone()
                helper.getView<View>(R.id.image).gone()
            }
            val imgAvatar = helper.getView<ImageView>(R.id.avatar)
            // Type 1 rows show the current user's own identity. If the user owns the bottle, the
            // owner-side anonymous flag and icon are used, otherwise the receiver-side ones; when
            // that side is not anonymous, the logged-in user's avatar is loaded.
            if (itemViewType == 1) {
                if (draftBottleEntity.isSelfOwner) {
                    if (draftBottleEntity.ownerAnonymous == "1") {
                        imgAvatar.setImageResource(draftBottleEntity.ownerAnonymousIcon)
                    } else {
                        imgAvatar.load(UserManager.getInstance().getUser()?.avatar, "option_circle")
                    }
                } else {
                    if (draftBottleEntity.receiverAnonymous == "1") {
                        imgAvatar.setImageResource(draftBottleEntity.receiverAnonymousIcon)
                    } else {
                        imgAvatar.load(UserManager.getInstance().getUser()?.avatar, "option_circle")
                    }
                }
            } else {
                // Type 2 rows show the other party exactly as the header does, and a tap is
                // forwarded to the header avatar so the same anonymity and availability checks
                // apply.
                imgAvatar.click { avatar.performClick() }
                if (draftBottleEntity.isSelfOwner) {
                    if (draftBottleEntity.receiverAnonymous == "1") {
                        imgAvatar.setImageResource(draftBottleEntity.receiverAnonymousIcon)
                    } else {
                        imgAvatar.load(draftBottleEntity.bottleIcon?.url, "option_circle")
                    }
                } else {
                    if (draftBottleEntity.ownerAnonymous == "1") {
                        imgAvatar.setImageResource(draftBottleEntity.ownerAnonymousIcon)
                    } else {
                        imgAvatar.load(draftBottleEntity.bottleIcon?.url, "option_circle")
                    }
                }
            }
        }

        /**
         * CenterCrop runs first, then 6 dp rounded corners with one argument set to zero; which
         * argument is zero depends on whether the row is the other party's (type 2) or the user's
         * own.
         */
        private fun getPhotoOption(): MultiTransformation<Bitmap> {
            val radius = 6.dp2Px()
            val bitmapList = mutableListOf<Transformation<Bitmap>>()
            bitmapList.add(CenterCrop())
            if (itemViewType == 2) {
                bitmapList.add(CustomRoundedCorners(0, radius, radius, radius))
            } else {
                bitmapList.add(CustomRoundedCorners(radius, 0, radius, radius))
            }
            return MultiTransformation(bitmapList)
        }

        /**
         * Fits a picture to imageMaxPix on its longer side, keeping the aspect ratio with integer
         * division. A longer side between 301 and 600 is kept; any other value becomes 600, so
         * large images shrink and small ones grow. For example, 1200x800 gives 600x400, 400x200
         * stays 400x200, and 200x100 becomes 600x300. A missing or non-positive dimension yields a
         * 600x600 square.
         */
        private fun pairWidthAndHeight(width: Int = 0, height: Int = 0): Pair<Int, Int> {
            var w = imageMaxPix
            var h = imageMaxPix
            if (width > 0 && height > 0) {
                if (width >= height) {
                    if (width in 301..imageMaxPix) {
                        if (width < imageMaxPix / 2) {
                            w = imageMaxPix / 2
                        } else {
                            w = width
                        }
                    }
                    h = w * height / width
                } else {
                    if (height in 301..imageMaxPix) {
                        if (height < imageMaxPix / 2) {
                            h = imageMaxPix / 2
                        } else {
                            h = height
                        }
                    }
                    w = h * width / height
                }
            }
            return Pair(w, h)
        }
    }

    /**
     * Both providers are registered here. Each row picks one by comparing its ownerId with the
     * logged-in user's id, so the bottle row is a self row only when the current user owns the
     * bottle.
     */
    inner class BottleMessageAdapter : BaseProviderMultiAdapter<DraftBottleReplyEntity>() {
        init {
            addItemProvider(BaseCommentAdapter(1, R.layout.item_drift_reply_self))
            addItemProvider(BaseCommentAdapter(2, R.layout.item_drift_reply_other))
        }

        override fun getItemType(data: List<DraftBottleReplyEntity>, position: Int): Int {
            return if (data[position].ownerId == UserManager.getInstance().getUser()?.userId) 1 else 2
        }
    }
}
