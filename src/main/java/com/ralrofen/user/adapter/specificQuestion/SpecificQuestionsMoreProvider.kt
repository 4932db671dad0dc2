/*
 * Supplies the row for items of type SPECIFIC_SHOW_MORE in a list that mixes item types, using the
 * item_specific_question_more layout.
 */
package com.ralrofen.user.adapter.specificQuestion

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity
import com.ralrofen.libs.extend.click
import com.ralrofen.user.R

/**
 * "Show more" row; clicking it invokes [showMore].
 */
class SpecificQuestionsMoreProvider(
    private val showMore:()->Unit
) : BaseItemProvider<Pair<Int, SpecificQuestionCommentBaseEntity>>() {

    override val itemViewType: Int
        get() = SpecificQuestionsAdapter.SPECIFIC_SHOW_MORE

    override val layoutId: Int
        get() = R.layout.item_specific_question_more


    /**
     * The item's pair is never read. The click listener is set again on every bind, so a recycled
     * row calls the same callback.
     */
    override fun convert(helper: BaseViewHolder, item: Pair<Int, SpecificQuestionCommentBaseEntity>) {
        helper.itemView.click {
            showMore.invoke()
        }
    }
}
