/*
 * Binds one top-level comment row in a question's comment list: avatar, author name and comment
 * text. Taps are reported to the host through the optional callbacks, and a null callback makes
 * that tap do nothing. The reply label becomes a delete label when the comment's author is the
 * current user. The same flag is passed to the reply callback, so the host knows which action the
 * tap means.
 */
package com.ralrofen.user.adapter.specificQuestion

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R

class SpecificQuestionCommentParentProvider(
    private val questionPosition: Int,
    private val replyOrDelClick: ((questionPosition: Int, replyOrDel: Boolean, SpecificQuestionCommentBaseEntity)->Unit)? = null,
    private val viewProfile: ((SpecificQuestionCommentBaseEntity)->Unit)? = null
): BaseItemProvider<Pair<Int, SpecificQuestionCommentBaseEntity>>() {

    /**
     * Read lazily once and then cached for the life of this provider, so a later login or logout
     * is not seen here.
     */
    private val mySelf: UserEntity? by lazy { UserManager.getInstance().user }

    /**
     * The adapter routes rows here when the first value of the item's Pair is 0.
     */
    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.item_specific_question_comment

    override fun convert(
        helper: BaseViewHolder,
        item: Pair<Int, SpecificQuestionCommentBaseEntity>
    ) {
        val avatar = helper.getView<ImageView>(R.id.iv_avatar)
        val name = helper.getView<TextView>(R.id.tv_name)
        val reply = helper.getView<TextView>(R.id.tv_reply)
        val content = helper.getView<TextView>(R.id.tv_content)
        val comment = item.second
        // True selects delete, both for the label and for the replyOrDel argument of the callback.
        val isMySelf = comment.authorId == mySelf?.userId
        if (isMySelf) {
            reply.text = string(com.ralrofen.common.R.string.label_delete)
        } else {
            reply.text = string(com.ralrofen.common.R.string.label_reply_lower_case)
        }
        // Listeners are set again on every bind, so a recycled view reports the comment it now
        // shows.
        reply.click {
            replyOrDelClick?.invoke(questionPosition, isMySelf, comment)
        }
        arrayOf(avatar, name).forEach {
            it.click {
                viewProfile?.invoke(comment)
            }
        }
        // Parsed as (hidden and not mine) or blocked: a blocked comment always gets the
        // placeholder, while a hidden comment still shows the real avatar to its own author.
        avatar.load(
            if (comment.needHidden() && !isMySelf || comment.isBlocked()) com.ralrofen.common.R.drawable.svg_man_circle else comment.avatar,
            "option_circle"
        )
        name.text = comment.username
        content.text = comment.text
    }
}
