/*
 * Shows a question's comments through three item providers, one per row kind, chosen by the Int in
 * each Pair. Assigning originalData shows the list directly, or shows its first SHOW_MORE_LIMIT
 * items plus a "more" row of type 3 when it is longer. Tapping that row shows the whole stored
 * list. addData and remove apply each change to the stored list as well as to the shown one.
 */
package com.ralrofen.user.adapter.specificQuestion

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity

class SpecificQuestionCommentsAdapter(
    questionPosition: Int,
    replyOrDelClick: ((questionPosition: Int, replyOrDel: Boolean, SpecificQuestionCommentBaseEntity)->Unit)? = null,
    viewProfile: ((SpecificQuestionCommentBaseEntity)->Unit)? = null
) : BaseProviderMultiAdapter<Pair<Int, SpecificQuestionCommentBaseEntity>>() {

    companion object {
        const val SHOW_MORE_LIMIT = 5
    }

    // Long lists show only the first SHOW_MORE_LIMIT items plus a "more" item
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")
    var originalData: ArrayList<Pair<Int, SpecificQuestionCommentBaseEntity>>? = null
    set(mData) {
        // A null assignment throws through the !!.
        this.data = 
            if (mData!!.size > SHOW_MORE_LIMIT) {
                field = mData
                // With 8 comments this shows comments 0 to 4 followed by the more row, 6 rows in
                // all. Adding to the subList inserts into its backing copy, so the caller's list
                // is left unchanged.
                val more = Pair(3, SpecificQuestionCommentBaseEntity())
                arrayListOf<Pair<Int, SpecificQuestionCommentBaseEntity>>().apply {
                    addAll(mData)
                }.subList(0, SHOW_MORE_LIMIT).apply {
                    add(more)
                }
            } else mData
    }

    init {
        val parent = SpecificQuestionCommentParentProvider(questionPosition, replyOrDelClick, viewProfile)
        val child = SpecificQuestionCommentChildProvider(questionPosition, replyOrDelClick, viewProfile)
        // Shows the full stored list and drops the more row.
        val more = SpecificQuestionsMoreProvider {
            setList(originalData)
        }
        addItemProvider(parent)
        addItemProvider(child)
        addItemProvider(more)
    }

    /**
     * The row type is the first value of the Pair, with no further mapping.
     */
    override fun getItemType(
        data: List<Pair<Int, SpecificQuestionCommentBaseEntity>>,
        position: Int
    ): Int = data[position].first

    override fun addData(position: Int, data: Pair<Int, SpecificQuestionCommentBaseEntity>) {
        // The same index is applied to the stored list, so both lists stay in step only while
        // their positions match.
        originalData?.add(position, data)
        super.addData(position, data)
    }

    override fun remove(data: Pair<Int, SpecificQuestionCommentBaseEntity>) {
        originalData?.remove(data)
        super.remove(data)
    }
}
