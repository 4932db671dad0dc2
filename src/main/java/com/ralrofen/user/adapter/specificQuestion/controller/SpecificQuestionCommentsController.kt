package com.ralrofen.user.adapter.specificQuestion.controller

import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity
import com.ralrofen.user.adapter.specificQuestion.SpecificQuestionCommentsAdapter

/** The comment lists of the questions on screen, by question position. */
class SpecificQuestionCommentsController {
    private val wrappers = HashMap<Int, SpecificQuestionCommentsControllerWrapper>()

    fun putWrapper(index: Int, wrapper: SpecificQuestionCommentsControllerWrapper) {
        wrappers[index] = wrapper
    }

    fun getWrapper(index: Int) = wrappers[index]
}

/** Removes deleted comments from one question's list. */
class SpecificQuestionCommentsControllerWrapper(private val adapter: SpecificQuestionCommentsAdapter) {
    /** Removes a comment, with its replies when it is a parent. */
    fun remove(comment: SpecificQuestionCommentBaseEntity) {
        adapter.data.filter { it.second === comment || (it.second.refId == comment.id && it.second.refId == comment.refId) }
            .forEach { adapter.remove(it) }
    }
}
