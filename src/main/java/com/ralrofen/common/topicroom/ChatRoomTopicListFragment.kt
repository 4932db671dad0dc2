/*
 * Shows a paged list of topic chat rooms in one of two modes: the general list, or the current
 * user's own rooms, as set by the "ENTER_CHAT_SELF_TOPIC_ROOM" argument. The mode chooses the
 * layout, the request, whether search shows and whether rows get a more button. Each page goes
 * through onSuccess into dataList, and setDataToAdapter then removes duplicates by roomId, sorts
 * by orderValue from high to low and writes the result back to dataList and the adapter. Creating,
 * editing and dismissing rooms in dialogs, as well as EventBus events, change these rows in place.
 */
package com.ralrofen.common.topicroom

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.R
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.ChatRoomTopicListEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.TopicRoomDismissEvent
import com.ralrofen.common.event.TopicRoomUpdateSuccessEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.glideTransform.CustomRoundedCorners
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import io.reactivex.Flowable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomTopicListFragment : BaseListFragment<ChatRoomTopicListEntity>() {
    /**
     * Set in getLayoutResId; initListView, createRequest and the row adapter read it, so it must
     * hold its value before they run.
     */
    private var selfTopicRoom = false
    private val selfTopicList = mutableListOf<ChatRoomTopicListEntity>()
    /**
     * Inflated at the end of initListView; onLoadNoMore adds it as the footer the first time and
     * only shows it after that.
     */
    private lateinit var llNoMore: LinearLayout
    private val imgCreateTopic: ImageView by bind(R.id.imgCreateTopic)

    private val searchRoom: SearchTopicChatroomView by bind(R.id.searchRoom)

    override fun getLayoutResId(): Int {
        // A missing argument or missing arguments give the general list.
        selfTopicRoom = arguments?.getBoolean("ENTER_CHAT_SELF_TOPIC_ROOM") ?: false
        return if (selfTopicRoom) R.layout.fragment_self_chat_room_topics_list else R.layout.fragment_chat_room_topics_list
    }

    override fun initListView() {
        EventBusHelper.register(this)
        // Adds 16dp spacing between rows.
        rvList.addLinearItemDecoration(false, 16.dp2Px(), false, true)
        imgCreateTopic.click {
            AnalysisHelper.logEvent("TOPIC_ROOM_CREATE")
            val user = UserManager.instance.getUser()
            // Only gold users get the create dialog; a missing user or a non-gold user sees the
            // tip dialog instead.
            if (user != null && user.isGold) {
                ChatRoomCreateTopicDialog {
                    ChatRoomTopicListEntity().apply {
                        title = it.title
                        description = it.description
                        roomId = it.roomId
                        ownerId = it.userId
                        coverId = it.coverId
                        coverUrl = it.coverUrl
                    }.let { entity ->
                        if (dataList.isEmpty()) {
                            dataList.add(entity)
                        } else {
                            // The list is kept sorted from highest orderValue down, so index 0
                            // holds the maximum. If it is 7, the new room gets 8 and stays on top
                            // after setDataToAdapter sorts again.
                            entity.orderValue = dataList[0].orderValue + 1
                            dataList.add(0, entity)
                            rvList.scrollToPosition(0)
                        }
                        // The new entity sits first, so if its roomId is already in the list,
                        // dedup keeps the new entity and drops the older row.
                        setDataToAdapter(dataList)
                    }
                }.show(childFragmentManager, this::class.java.name)
            } else {
                context?.let {
                    CreateChatRoomTipDialog(it).show()
                }
            }
        }
        // Search exists only in the general list.
        if (selfTopicRoom) {
            searchRoom.visible(false)
        } else {
            searchRoom.visible(true)
            searchRoom.apply {
                // While a search runs, the list container and the create button are hidden, so
                // only the search view's own results show.
                onSearchStart = {
                    srlContent.visible(false)
                    imgCreateTopic.visible(false)
                }
                onSearchEnd = {
                    srlContent.visible(true)
                    imgCreateTopic.visible(true)
                    if (dataList.isNotEmpty()) {
                        rvList.scrollToPosition(0)
                    }
                }
            }
            // Runs on every resume, and showWelcome itself limits the dialog to once per user.
            lifecycle.addObserver(
                LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> showWelcome()
                        else -> {}
                    }
                }
            )
        }

        // Registered in both modes, so the keyboard closes whenever the fragment pauses.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> searchRoom.hideKeyBoard()
                else -> {}
            }
        })

        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The keyboard closes as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchRoom.hideKeyBoard()
                }
            }
        })
        llNoMore = UIHelper.inflate(context, R.layout.layout_no_more_topic) as LinearLayout
    }

    override fun createAdapter(): BaseQuickAdapter<ChatRoomTopicListEntity, BaseViewHolder> {
        return ItemTopicAdapter { position ->
            if (position < dataList.size) {
                showMoreDialog(position)
            }
        }
    }

    override fun createRequest(): Flowable<HttpResult<MutableList<ChatRoomTopicListEntity>>> {
        return if (selfTopicRoom) {
            // pageNum comes from the base list fragment, and the mode picks which endpoint
            // receives it.
            ApiService.getApi().getSelfChatRoomTopicsList(pageNum)
        } else {
            ApiService.getApi().getChatRoomTopicsList(pageNum)
        }
    }

    /**
     * Adds selfTopicList to the page, sorts by orderValue ascending when there are two or more
     * rows, and gives every row without a coverUrl a random local cover. In this class, onSuccess
     * calls it for pages after the first.
     */
    override fun processDataBeforeAddInAdapter(it: List<ChatRoomTopicListEntity>): List<ChatRoomTopicListEntity> {
        val dataList = it.toMutableList()
        dataList.addAll(selfTopicList)
        if (dataList.size > 1) {
            dataList.sortBy { chatRoomTopicListEntity -> chatRoomTopicListEntity.orderValue }
        }
        // Topics without a cover get a random local background
        dataList.forEach { chatRoomTopicListEntity ->
            if (chatRoomTopicListEntity.coverUrl.isEmpty()) {
                // Needs a non-empty list of local backgrounds, because random() on an empty list
                // throws NoSuchElementException.
                chatRoomTopicListEntity.coverResource = TopicRoomBackgroundManager.instance.getLocalTopicRoomBackground().random().coverResource
            }
        }
        return super.processDataBeforeAddInAdapter(dataList)
    }

    override fun onSuccess(list: List<ChatRoomTopicListEntity>, pageNum: Int) {
        // The first page replaces everything that is loaded, instead of appending to it.
        if (pageNum == 1) {
            srlContent.finishRefresh()
            dataList.clear()
            dataList.addAll(list)
            setDataToAdapter(dataList)
            // A first page with fewer than 20 rows after dedup counts as the whole list. For 12
            // rows, the empty view is set and loading more is turned off.
            if (dataList.isEmpty() || dataList.size < 20) {
                adapter.setEmptyView(emptyView)
                setCanRefreshOrLoadMore(false)
            }
            // Hides a no-more footer left from earlier loading, so it does not show after a
            // refresh.
            if (adapter.hasFooterLayout()) {
                adapter.footerLayout?.gone()
            }
        } else {
            srlContent.finishLoadMore()
            if (list.isEmpty()) {
                // Takes back the page increment, so the next load-more asks for the same page
                // again.
                this.pageNum--
                onLoadNoMore()
            } else {
                val dataList = processDataBeforeAddInAdapter(list)
                // Appends, then setDataToAdapter removes duplicates and sorts the whole list
                // again, so rows from a later page can move above earlier ones.
                this.dataList.addAll(dataList)
                setDataToAdapter(this.dataList)
                if (adapter.hasFooterLayout()) {
                    adapter.footerLayout?.gone()
                }
            }
        }
    }

    /**
     * llNoMore is the only footer this class adds, so an existing footer is taken to be it and is
     * shown again rather than added twice.
     */
    override fun onLoadNoMore() {
        val hasFooterLayout = adapter.hasFooterLayout()
        if (hasFooterLayout) {
            adapter.footerLayout?.visible()
        } else {
            adapter.addFooterView(llNoMore)
        }
    }

    fun setDataToAdapter(list: MutableList<ChatRoomTopicListEntity>?) {
        // On the first page the floating create button shows only when rows exist, because the
        // empty view brings its own create button.
        if (pageNum == 1) {
            imgCreateTopic.visible(dataList.isNotEmpty())
        } else {
            imgCreateTopic.visible()
        }
        // Drop duplicate rooms, keeping the first occurrence
        val uniqueSet: MutableSet<String?> = HashSet()
        val uniqueList: MutableList<ChatRoomTopicListEntity> = ArrayList<ChatRoomTopicListEntity>()
        list?.forEach { entity ->
            if (uniqueSet.add(entity.roomId)) {
                uniqueList.add(entity)
            }
        }
        // The stable sort keeps equal orderValue rows in their input order.
        uniqueList.sortByDescending { it.orderValue }
        // list is often this.dataList itself; uniqueList is a separate copy, so clearing dataList
        // here loses nothing.
        this.dataList.clear()
        this.dataList.addAll(uniqueList)
        adapter.setList(this.dataList)
    }

    override fun setCanRefreshOrLoadMore(canDo: Boolean) {
        super.setCanRefreshOrLoadMore(canDo)
        // Pull-to-refresh stays off whatever canDo is, after the base class applies its setting.
        srlContent.setEnableRefresh(false)
    }

    private fun showMoreDialog(position: Int) {
        // Both menu items use the ic_block icon.
        val blockOptions = MoreDialog.Item(R.drawable.ic_block, "DISMISS CHATROOM")

        val shareOptions = MoreDialog.Item(R.drawable.ic_block, "EDIT")
        MoreDialog.Builder(requireContext())
            .addItem(
                Pair(shareOptions) {
                    editTopic(position)
                }
            )
            .addItem(
                Pair(blockOptions) {
                    showDismissTopicDialog(position)
                }
            ).cancelButton().build().show()
    }

    private fun editTopic(position: Int) {
        // Changes the adapter's entity in place and does not build a new one, so dataList, which
        // shares the entity, sees the change too.
        val chatRoomTopicListEntity = adapter.getItem(position)
        ChatRoomCreateTopicDialog(
            oldTitle = chatRoomTopicListEntity.title,
            oldDescription = chatRoomTopicListEntity.description,
            oldCoverId = chatRoomTopicListEntity.coverId,
            oldRoomId = chatRoomTopicListEntity.roomId,
            oldOwnerId = chatRoomTopicListEntity.ownerId
        ) {
            chatRoomTopicListEntity.title = it.title
            chatRoomTopicListEntity.description = it.description
            chatRoomTopicListEntity.roomId = it.roomId
            chatRoomTopicListEntity.ownerId = it.userId
            chatRoomTopicListEntity.coverId = it.coverId
            chatRoomTopicListEntity.coverUrl = it.coverUrl
            // orderValue does not change, so only this row is redrawn and nothing is sorted again.
            adapter.notifyItemChanged(position)
        }.show(childFragmentManager, this::class.java.name)
    }

    /**
     * The room to dismiss and the row to remove both use the position from the moment the more
     * button was clicked.
     */
    private fun showDismissTopicDialog(position: Int) {
        CustomAlertDialog(
            context = requireContext(),
            title = "Are you sure you want to dismiss this topic chatroom?",
            message = R.string.content_dismiss_topic.string(),
            cancelButton = "CANCEL",
            okButton = "DISMISS",
            cancelable = true,
            cancelOnTouchOutside = true,
            cancelButtonColor = R.color.color_666666,
            okButtonColor = R.color.text_theme,
            messageTextSize = 15,
            onOkButtonClick = {
                ApiService.getApi().dismissTopicRoom(adapter.getItem(position).roomId)
                    .compose(RxUtil.ioMain())
                    .compose(withLoading())
                    .subscribe(HttpResultSubscriber(
                        fragment = this,
                        onSuccess = {
                            deleteItem(position)
                        },
                        onFail = {
                            ToastUtils.textToast(it.message)
                        }
                    ))
            }
        ).show()
    }

    /**
     * The empty view's button passes its click to the create button, so it goes through the same
     * gold check.
     */
    override fun createEmptyView(): View {
        val view = UIHelper.inflate(context, R.layout.layout_empty_topic_room)
        val view1 = view.findViewById<View>(R.id.btCreateTopic)
        view1.click {
            imgCreateTopic.performClick()
        }
        return view
    }

    /**
     * Shows the welcome dialog at most once per user, using a preference key made of
     * "showWelcomeTopic" and the userId. It does nothing without a user or while the fragment is
     * not attached.
     */
    private fun showWelcome() {
        if (UserManager.instance.getUser() == null || !isAdded) {
            return
        }
        val showWelcome = SharedPreferenceUtil.get("showWelcomeTopic" + UserManager.instance.getUser()?.userId, false)
        if (showWelcome) {
            return
        }
        activity?.let {
            val topicListWelcomeDialog = TopicListWelcomeDialog(it)
            topicListWelcomeDialog.show()
            // The flag is stored right after the dialog shows, so closing the dialog at once still
            // counts as having seen it.
            SharedPreferenceUtil.put("showWelcomeTopic" + UserManager.instance.getUser()?.userId, true)
        }
    }

    /**
     * Pairs with the register call in initListView.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopicRoomDismissEvent(event: TopicRoomDismissEvent) {
        // Removes the first row whose roomId matches from both the adapter and dataList. The break
        // stops the loop over the list it has just changed.
        for (datum in adapter.data) {
            if (datum.roomId == event.roomId) {
                if (adapter.data.contains(datum)) {
                    deleteItem(adapter.data.indexOf(datum))
                    dataList.remove(datum)
                }
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopicRoomUpdateSuccessEvent(event: TopicRoomUpdateSuccessEvent) {
        // Updates every row whose roomId matches, in place, and redraws each of them.
        adapter.data.forEachIndexed { index, chatRoomTopicListEntity ->
            if (chatRoomTopicListEntity.roomId == event.topicCreateEntity.roomId) {
                adapter.getItem(index).apply {
                    title = event.topicCreateEntity.title
                    description = event.topicCreateEntity.description
                    roomId = event.topicCreateEntity.roomId
                    ownerId = event.topicCreateEntity.userId
                    coverId = event.topicCreateEntity.coverId
                    coverUrl = event.topicCreateEntity.coverUrl
                }
                adapter.notifyItemChanged(index)
            }
        }
    }

    inner class ItemTopicAdapter(
        private val onMoreClick: ((Int) -> Unit)? = null
    ) : BaseQuickAdapter<ChatRoomTopicListEntity, BaseViewHolder>(R.layout.item_chat_room_topic_new) {
        override fun convert(holder: BaseViewHolder, item: ChatRoomTopicListEntity) {
            holder.getView<TextView>(R.id.tvMembers).apply {
                // The member badge is hidden and blank below 100 members, reads "100+" for 100 to
                // 999, and "1k+" from 1000 up. For example, 2500 gives "1k+".
                visible(item.totalJoined >= 100)
                if (item.totalJoined < 100) {
                    text = ""
                } else if (item.totalJoined < 1000) {
                    text = R.string.topic_room_member.string("100+")
                } else {
                    text = R.string.topic_room_member.string("1k+")
                }
            }
            // The title loses its line breaks, has runs of two or more whitespace characters
            // collapsed into one space, and is upper-cased. "Hello   world\n" becomes "HELLO
            // WORLD".
            holder.setText(
                R.id.tvTopicTitle,
                item.title.replace(Regex("\\n"), "").replace(Regex("\\s{2,}"), " ").replace(
                    Regex("(?m)^\\s*$(\\n|\\r\\n)"),
                    ""
                )
                    .uppercase()
            )

            // Newlines are not removed on their own, but a run such as "\n\n" matches the
            // whitespace pattern, so "a\n\nb" becomes "a b".
            holder.setText(
                R.id.tvTopicDescription,
                item.description.replace(Regex("\\s{2,}"), " ").replace(Regex("(?m)^\\s*$(\\n|\\r\\n)"), "")
            )

            // My rooms offer their actions (edit, dismiss) through onMoreClick.
            holder.getView<View>(R.id.imgMore).apply { visible(selfTopicRoom); click { onMoreClick?.invoke(holder.layoutPosition) } }
            // Rows with an empty coverUrl load the local coverResource given in
            // processDataBeforeAddInAdapter; rows with a URL load that URL. Both round only the
            // top corners, by 4dp.
            val imgBack = holder.getView<ImageView>(R.id.imgBack)
            if (item.coverUrl.isEmpty()) {
                Glide.with(context)
                    .load(item.coverResource)
                    .transform(CustomRoundedCorners(4.dp2Px(), 4.dp2Px(), 0, 0))
                    .into(imgBack)
            } else {
                Glide.with(context)
                    .load(item.coverUrl)
                    .transform(CustomRoundedCorners(4.dp2Px(), 4.dp2Px(), 0, 0))
                    .into(imgBack)
            }

            // Opens the topic detail screen with the room's fields and the current mode as extras.
            holder.itemView.click {
                AnalysisHelper.logEvent("TOPIC ROOM ENTER")
                "/message/topicDetailActivity".go(context) {
                    withString("CHAT_ROOM_GROUP_ID", item.roomId)
                    withString("CHAT_ROOM_GROUP_TITLE", item.title)
                    withString("CHAT_ROOM_TOPIC_COVER_ID", item.coverId)
                    withString("CHAT_ROOM_TOPIC_DESCRIPTION", item.description)
                    withString("CHAT_ROOM_TOPIC_OWNER_ID", item.ownerId)
                    withBoolean("ENTER_CHAT_SELF_TOPIC_ROOM", selfTopicRoom)
                }
            }
        }
    }
}
