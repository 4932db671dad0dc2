package com.ralrofen.common.data.entity

/** An answer was added to (or, with [isDelete], removed from) a question. */
class StdAddCommentEvent(val questionId: String, val isDelete: Boolean = false)

/** A question was posted. */
class StdAddQuestion

/** A question was liked or unliked. */
class StdAddQuestionLike(val questionId: String, val liked: Boolean)

/** Asks the question list to show this type (its word or name). */
class StdQuestionType(val stdType: String)
