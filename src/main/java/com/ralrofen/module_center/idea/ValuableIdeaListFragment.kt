/*
 * Shows one page of idea posts for a given status in a paged list, each with its author, date,
 * text, a horizontal photo pager and a nested comment list. The base list fragment drives loading
 * through createRequest, and refresh restarts it from page one. Each item's saved photo page and
 * comment list live on the ValuableIdeaEntity, so rebinding a row rebuilds its views from that
 * state. Posting replies goes through the onReplyClick host callback, while deleting comments goes
 * through deleteComment, and both then update the entity and its adapter.
 */
package com.ralrofen.module_center.idea

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.data.entity.ValuableIdeaAttachEntity
import com.ralrofen.common.data.entity.ValuableIdeaCommentEntity
import com.ralrofen.common.data.entity.ValuableIdeaEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.widget.ExpandableView
import com.ralrofen.common.widget.preview.AddPicturePreviewDialog
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R
import io.reactivex.Flowable

/**
 * status picks which ideas are requested and which type name the empty view shows. onReplyClick
 * gets the idea id and a callback that it must call with the new comment's content and id once the
 * reply is saved.
 */
class ValuableIdeaListFragment constructor(
    private val status: Int,
    private val onReplyClick: (String, (String, String) -> Unit) -> Unit,
) : BaseListFragment<ValuableIdeaEntity>() {


    override fun getLayoutResId() = R.layout.layout_recycler_view_list


    override fun createAdapter() = object :
        BaseQuickAdapter<ValuableIdeaEntity, BaseViewHolder>(R.layout.item_valuable_idea) {
        override fun convert(holder: BaseViewHolder, item: ValuableIdeaEntity) {
            holder.getViewOrNull<ImageView>(R.id.iv_avatar)?.load(item.avatar, "option_circle")
            holder.setText(R.id.tv_name, item.username)
            // created is read as seconds and multiplied by 1000 to get milliseconds, so 1700000000
            // becomes 1700000000000. A null value becomes 0.
            holder.setText(R.id.tv_date, DateUtils.getSimpleDate((item.created?.toLong() ?: 0L) * 1000))
            var content = item.content.orEmpty()
            if (!item.typeDescr.isNullOrEmpty()) {
                // When a type description exists it goes first as a hashtag line, so type "UI" and
                // text "abc" give "#UI\nabc" before replaceBlankLeaveOne runs.
                content = "#${item.typeDescr}\n${content}".replaceBlankLeaveOne("\n")
            }
            holder.getView<ExpandableView>(R.id.tv_content).text = content
            // If the layout has no comment list, the return here also skips initPhotoView for that
            // row.
            val recyclerView = holder.getViewOrNull<RecyclerView>(R.id.rv_comments) ?: return
            // The delete callback finds the comment id by position in the entity's own list. After
            // the request succeeds it removes the comment from both the entity and the nested
            // adapter, so a later rebind of the row stays consistent. A null list or a missing
            // position sends no request.
            val adapter = CommentsAdapter { commentsAdapter, position ->
                item.comments?.getOrNull(position)?.commentId?.let { commentId ->
                    deleteComment(commentId) {
                        item.comments?.removeAt(position)
                        commentsAdapter.removeAt(position)
                    }

                }
            }
            adapter.setList(item.comments)
            adapter.addChildClickViewIds(R.id.iv_avatar, R.id.tv_name)
            adapter.setOnItemChildClickListener { _, view, i ->
                val entity = adapter.data[i]
                when (view.id) {
                    R.id.iv_avatar, R.id.tv_name -> {
                        val username = entity.username.orEmpty()
                        // Support accounts are not linked to a profile, so a tap on their avatar
                        // or name does nothing.
                        if (isSupport(username)) {
                            return@setOnItemChildClickListener
                        }
                        goProfile(
                            ref = "valuable_idea",
                            userId = entity.userId
                        )
                    }

                    else -> {}
                }
            }
            // A new layout manager and comments adapter are created on every bind, so each rebind
            // shows the entity's current comments.
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter

            initPhotoView(holder, item)
        }

        private fun initPhotoView(holder: BaseViewHolder, item: ValuableIdeaEntity) {

            val recyclerView = holder.getView(R.id.rvPhotos) as RecyclerView
            val photoNum = holder.getView(R.id.tvPhotoNum) as TextView
            if (item.attachments.isEmpty()) {
                recyclerView.gone()
                photoNum.gone()
            } else {
                // A saved page beyond the list size is reset: a saved 5 with 3 attachments becomes
                // 0.
                if (item.attachScrollPosition > item.attachments.size) {
                    item.attachScrollPosition = 0
                }
                // The index is zero-based and the label is one-based, so index 0 of 3 photos shows
                // "1/3".
                photoNum.text = "${item.attachScrollPosition + 1}/${item.attachments.size}"
                recyclerView.visible()
                // The counter is shown only when there is more than one photo to page through.
                if (item.attachments.size > 1) {
                    photoNum.visible()
                } else {
                    photoNum.gone()
                }
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already
                // set, and this view may carry one from an earlier bind, so it is cleared first.
                recyclerView.onFlingListener = null
                // Removes scroll listeners from earlier binds so only this bind's page-counter
                // listener updates the label.
                recyclerView.clearOnScrollListeners()
                val pagerSnapHelper = PagerSnapHelper()
                pagerSnapHelper.attachToRecyclerView(recyclerView)
                val adapter = IdeaPhotoPagerAdapter()
                adapter.setList(item.attachments.toMutableList())
                // The preview receives every attachment URL and opens at the tapped index.
                adapter.setOnItemClickListener { _, _, position ->
                    val list = mutableListOf<String>()
                    adapter.data.forEach {
                        list.add(it.url)
                    }
                    AddPicturePreviewDialog(adapter.context, list, position).show()
                }
                recyclerView.adapter = adapter
                // 翻页后更新页码，并记录到 tag 中的条目上
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                            return
                        }
                        // Only an idle state counts as a page change. When no item is fully
                        // visible, the position is -1 and nothing is saved.
                        val position = (recyclerView.layoutManager as? LinearLayoutManager)
                            ?.findFirstCompletelyVisibleItemPosition() ?: return
                        if (position < 0) {
                            return
                        }
                        val idea = recyclerView.tag as? ValuableIdeaEntity ?: return
                        idea.attachScrollPosition = position
                        // Swiping to the third of four photos saves position 2 and shows "3/4".
                        photoNum.text = "${position + 1}/${idea.attachments.size}"
                    }
                })
                // Restores the page saved for this entity, so a row scrolled off screen and back
                // opens on the same photo.
                recyclerView.scrollToPosition(item.attachScrollPosition)
                // The scroll listener reads the entity through the tag instead of capturing it,
                // because the holder is rebound to other items.
                recyclerView.tag = item
            }
        }
    }.apply {
        addChildClickViewIds(R.id.iv_avatar, R.id.tv_name, R.id.iv_comment)
        // The index i is captured at tap time, and notifyItemChanged(i) later rebinds that row so
        // its comment list is rebuilt from the entity.
        setOnItemChildClickListener { adapter, view, i ->
            val entity = data[i]
            when (view.id) {
                R.id.iv_avatar, R.id.tv_name -> {
                    val username = entity.username.orEmpty()
                    if (isSupport(username)) {
                        return@setOnItemChildClickListener
                    }
                    goProfile(
                        ref = "valuable_idea",
                        userId = entity.userId
                    )
                }
                R.id.iv_comment -> {
                    entity.ideaId?.let { ideaId ->
                        val user = UserManager.getInstance().getUser()
                        // The callback puts a locally built comment at the head of the entity's
                        // list. It uses the current user's details and the creation time in
                        // seconds, in the same form that the date line divides back out of
                        // created.
                        onReplyClick.invoke(ideaId) { content, id ->
                            entity.comments?.add(
                                0, ValuableIdeaCommentEntity(
                                    avatar = user?.avatar,
                                    commentId = id,
                                    content = content,
                                    created = (System.currentTimeMillis().div(1000)).toString(),
                                    userId = user?.userId,
                                    username = user?.username
                                )
                            )
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * 是否为客服账号
     * */
    private fun isSupport(username: String): Boolean {
        // The comparison ignores case and checks the name against four configured support names.
        return string(com.ralrofen.common.R.string.support_username).equals(username, true) ||
                string(com.ralrofen.common.R.string.live_support_username).equals(username, true) ||
                string(com.ralrofen.common.R.string.support_millionairematch).equals(username, true) ||
                string(com.ralrofen.common.R.string.support_positivesingles).equals(username, true)
    }

    /**
     * onSuccess runs only from onNext of the subscriber. If the request fails, the caller's list
     * and adapter are left unchanged. The withLoading transformer wraps the request while it runs.
     */
    fun deleteComment(commentId: String, onSuccess: () -> Unit) {
        ApiService.api.deleteValuableIdeaComment(commentId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, onNext = { onSuccess() }))
    }

    // 不使用父类的列表初始化
    override fun initListView() {
    }


    /**
     * Only the title is replaced. It is built from str_valuable_idea_empty_text with the type name
     * looked up by status in ValuableIdeaActivity.typeNames. Every other argument is passed
     * through unchanged.
     */
    override fun customEmptyView(
        rootView: View,
        titleStr: String,
        block: () -> Unit,
        buttonStr: String,
        contentStr: String,
        iconDrawable: Drawable?,
        button2Str: String,
        button2Fun: (() -> Unit)?,
        animJsonPath: String?
    ) {
        super.customEmptyView(
            rootView,
            titleStr = string(R.string.str_valuable_idea_empty_text, ValuableIdeaActivity.typeNames[status]),
            block = block,
            buttonStr = buttonStr,
            contentStr = contentStr,
            iconDrawable = iconDrawable,
            button2Str = button2Str,
            button2Fun = button2Fun,
            animJsonPath = animJsonPath
        )
    }


    //将列表设置为加载中状态，canRefreshOrLoadMore设置为true，开始请求网络
    fun refresh() {
        // The loading view is set as the empty view, so it shows while the list has no data.
        adapter.setEmptyView(loadingView)
        canRefreshOrLoadMore = true
        httpRequest(1)
    }


    /**
     * Each call requests the status given to this fragment and the base class's current pageNum.
     */
    override fun createRequest(): Flowable<HttpResult<List<ValuableIdeaEntity>>> {
        return ApiService.api.getValuableIdeaList(status, pageNum)
    }

    /**
     * The delete callback receives this adapter and the row position, so the caller can remove the
     * row after the server confirms.
     */
    inner class CommentsAdapter constructor(
        val onClickDelete: (BaseQuickAdapter<ValuableIdeaCommentEntity, BaseViewHolder>, Int) -> Unit
    ) : BaseQuickAdapter<ValuableIdeaCommentEntity, BaseViewHolder>(R.layout.item_valuable_idea_comment) {
        override fun convert(holder: BaseViewHolder, item: ValuableIdeaCommentEntity) {
            holder.getViewOrNull<ImageView>(R.id.iv_avatar)?.load(item.avatar, "option_circle")
            holder.getView<TextView>(R.id.tv_name).text = item.username
            holder.getView<ExpandableView>(R.id.tv_content).text = item.content?.replaceBlankLeaveOne("\n") ?: ""
            val tvDelete = holder.getViewOrNull<TextView>(R.id.tv_delete) ?: return
            // The delete link shows only on comments whose userId matches the logged-in user's.
            tvDelete.visible(item.userId == UserManager.getInstance().getUser()!!.userId)
            tvDelete.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            tvDelete.click {
                // The position is read at tap time rather than bind time, so it stays correct
                // after earlier rows are removed. If the holder is detached, it is -1, getOrNull
                // returns null and nothing is deleted.
                onClickDelete.invoke(this, holder.bindingAdapterPosition)
            }

        }

    }

    /**
     * Shows one attachment per page using the "option_normal" load strategy, with default_avatar
     * as the fallback image.
     */
    private inner class IdeaPhotoPagerAdapter :
        BaseQuickAdapter<ValuableIdeaAttachEntity, BaseViewHolder>(R.layout.item_valuable_idea_photo) {
        override fun convert(holder: BaseViewHolder, item: ValuableIdeaAttachEntity) {
            (holder.getView(R.id.ivPhoto) as ImageView).load(
                url = item.url,
                strategyName = "option_normal",
                default = com.ralrofen.common.R.drawable.default_avatar
            )
        }
    }


}
