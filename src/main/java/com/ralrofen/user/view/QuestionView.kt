/*
 * Draws a question and its answers as text rows; a tap marks the tapped answer selected, stores
 * its id on the entity, redraws the rows and notifies the listener.
 */
package com.ralrofen.user.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.common.data.entity.QuestionEntity
import com.ralrofen.libs.extend.click

/** One question and its answers; tapping an answer selects it (and only it). */
class QuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface QuestionViewItemClickListener {
        fun itemClick(answerId: String)
    }

    private var listener: QuestionViewItemClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setQuestionViewItemClickListener(listener: QuestionViewItemClickListener) {
        this.listener = listener
    }

    fun refresh(item: QuestionEntity) {
        // Every row is cleared first, so refresh can be called again on the same entity.
        removeAllViews()
        addView(TextView(context).apply { text = item.question; textSize = 18f })
        item.answers.forEach { answer ->
            addView(TextView(context).apply {
                text = answer.answer
                isSelected = answer.isSelect
                setPadding(0, 24, 0, 24)
                // Unselected answers are dimmed to 0.6 alpha.
                alpha = if (answer.isSelect) 1f else 0.6f
                click {
                    // The identity comparison selects exactly the tapped answer and clears all the
                    // others.
                    item.answers.forEach { it.isSelect = it === answer }
                    item.answerId = answer.answerId
                    refresh(item)
                    // The listener is told after the redraw, with the new answerId.
                    listener?.itemClick(answer.answerId)
                }
            })
        }
    }
}
