/*
 * A BaseItemProvider for reply rows of a multi-type comment list. Each row shows the reply's
 * author name, which opens viewProfile, and the reply's text. The action slot holds a delete label
 * only on replies by the signed-in user. Both callbacks are optional and are skipped when null.
 */
package com.ralrofen.user.adapter.specificQuestion

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string

/** Renders type-1 rows: a reply under its comment; the author may delete it. */
class SpecificQuestionCommentChildProvider(
    private val questionPosition: Int,
    private val replyOrDelClick: ((questionPosition: Int, replyOrDel: Boolean, SpecificQuestionCommentBaseEntity) -> Unit)? = null,
    private val viewProfile: ((SpecificQuestionCommentBaseEntity) -> Unit)? = null
) : BaseItemProvider<Pair<Int, SpecificQuestionCommentBaseEntity>>() {
    /**
     * The row type the multi-type adapter uses to route items to this provider.
     */
    override val itemViewType = SpecificQuestionsAdapter.SPECIFIC_COMMENT_CHILD
    override val layoutId = R.layout.item_specific_question_reply

    override fun convert(helper: BaseViewHolder, item: Pair<Int, SpecificQuestionCommentBaseEntity>) {
        val reply = item.second
        // Compared with the signed-in user's id; with no user signed in, the comparison is against
        // null.
        val mine = reply.authorId == UserManager.getInstance().user?.userId
        helper.getView<TextView>(R.id.tv_name).apply { text = reply.username; click { viewProfile?.invoke(reply) } }
        helper.setText(R.id.tv_content, reply.text)
        helper.getView<TextView>(R.id.tv_reply).apply {
            // Other users' replies get an empty label, and a tap on it does nothing.
            text = if (mine) string(R.string.label_delete) else ""
            // For a delete, true is passed as replyOrDel, together with the question position
            // given at construction.
            click { if (mine) replyOrDelClick?.invoke(questionPosition, true, reply) }
        }
    }
}
