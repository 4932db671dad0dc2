/*
 * Binds the fun-questions card of a profile list, showing how many questions are held and the
 * first question with its first answer. The questions come from the mutable funQuestionsList
 * field, not from the bound item, so a caller must fill that field before the adapter binds the
 * row.
 */
package com.ralrofen.user.adapter.userprofile

import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.AnswerEntity
import com.ralrofen.common.data.entity.QuestionEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

class UserProfileFunQuestionsProvider(var isPreview:Boolean,var userEntity: UserEntity = UserEntity()  ): BaseItemProvider<Any>() {
    override val itemViewType: Int
        get() = 18
    override val layoutId: Int
        get() = R.layout.item_user_profile_fun_questions

    var funQuestionsList :MutableList<QuestionEntity> = mutableListOf()

    override fun convert(helper: BaseViewHolder, item: Any) {
        val tvAnsweredNumber: TextView = helper.getView(R.id.tv_answered_number)
        val tvQuestion: TextView = helper.getView(R.id.tv_question)
        val tvAnswered: TextView = helper.getView(R.id.tv_answered)
        val layer: Layer = helper.getView(R.id.layer)
        // The card shows only when the first question has an answer, yet the count uses the whole
        // list size; with three questions and a first one with no answers, the card stays hidden
        // even though the count text says 3.
        layer.visible(funQuestionsList.isNotEmpty() && funQuestionsList[0].answers.isNotEmpty())
        if (funQuestionsList.isEmpty()){
            return
        }
        tvAnsweredNumber.text = string(R.string._answered, funQuestionsList.size)
        val it = funQuestionsList[0]
        tvQuestion.text = it.question
        // The first answer is cast to a nullable AnswerEntity, so a question with no answers
        // clears the text to null.
        tvAnswered.text = (it.answers.firstOrNull() as AnswerEntity?)?.answer
    }
}
