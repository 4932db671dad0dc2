/*
 * Shows a questionnaire one question per horizontal page, with a top progress bar, a next button
 * and a previous button. Setting data fills the adapter and resets the progress bar. Answer clicks
 * inside each QuestionView reach answerId through the adapter's callback and enable the next
 * button. A scroll listener tracks currentPos and refreshes the progress, the button label, the
 * previous button and the next button's enabled state. Pressing next reports the question id, the
 * answer id and whether the page is the last one through callBack.
 */
package com.ralrofen.user.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.QuestionEntity
import com.ralrofen.common.extend.bindPagerStyle
import com.ralrofen.common.extend.defaultStr
import com.ralrofen.common.view.CommonTopProgressBar
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

/**
 * 逐题滑动问答
 */
class QuestionSlipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val rvContent by bind<NestedRecyclerView>(R.id.rvContent)
    private val topProgressBar by bind<CommonTopProgressBar>(R.id.topProgressBar)
    private val nextBtn by bind<Button>(R.id.nextBtn)
    private val previousBtn by bind<TextView>(R.id.previousBtn)

    var callBack: ((String, String, Boolean) -> Unit)? = null  //问题id、答案id、是否最后一题

    /**
     * 是否允许滑动
     */
    var isCanSlip = false
        set(value) {
            field = value
            // Installs a fresh horizontal manager whose canScrollHorizontally reads this flag, so
            // swiping is allowed only while it is true.
            bindRvManager()
        }

    private var adapter: SlipViewAdapter? = null
    /**
     * Set only from the scroll listener as the first visible item, and restart.
     */
    private var currentPos: Int = 0
    /**
     * Holds the last chosen answer id; it is not cleared when the page changes.
     */
    private var answerId: String = ""

    var data: List<QuestionEntity> = mutableListOf()
        set(value) {
            field = value
            bindData()

        }

    init {
        inflate(context, R.layout.layout_question_slip_view, this)
        initView()
    }

    /**
     * 跳转到下一个问题
     */
    fun skipToNext() {
        // Posting lets the scroll happen after any pending layout, and notifyItemChanged rebinds
        // the target page.
        post {
            rvContent.scrollToPosition(currentPos + 1)
            adapter?.notifyItemChanged(currentPos + 1)
        }
    }

    /**
     * 逐题滑动问答-重来
     */
    @Deprecated("废弃")
    fun restart() {
        data.forEach {
            it.answerId = ""
            it.answers.forEach { answerEntity ->
                answerEntity.isSelect = false
            }
        }
        rvContent.recycledViewPool.clear()
        adapter?.notifyDataSetChanged()
        this.currentPos = 0
        rvContent.scrollToPosition(currentPos)
    }

    private fun initView() {
        bindRvManager()
        rvContent.bindPagerStyle()
        rvContent.itemAnimator = DefaultItemAnimator()
        adapter = SlipViewAdapter().apply {
            callBack = {
                answerId = it
                nextBtn.isEnabled = true
            }
        }
        rvContent.adapter = adapter
        rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With the pager style this is the page being shown.
                currentPos = (rvContent.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // UI updates run in a posted block rather than inside the scroll callback itself.
                nextBtn.post {
                    topProgressBar.setCurrentProgress(currentPos + 1)
                    previousBtn.visible(currentPos > 0)
                    // With 5 questions, currentPos 4 is the last page and shows the result label;
                    // the others show next.
                    nextBtn.text = if (currentPos == adapter!!.data.size - 1) {
                        string(R.string.label_see_result)
                    } else {
                        string(R.string.label_next)
                    }
                    bindCurrentPageNextStatus()
                }
            }
        })
        nextBtn.click {
            // Finds the first question whose answers contain answerId; if no question matches, the
            // question id falls back to defaultStr.
            val id = data.firstOrNull { questionEntity ->
                questionEntity.answers.firstOrNull { answerEntity -> answerEntity.answerId == answerId } != null
            }
            callBack?.invoke(
                id?.questionId.defaultStr(),
                answerId,
                currentPos == data.size - 1,
            )
        }
        previousBtn.click {
            // Scrolls back one page and rebinds that page so its QuestionView is refreshed.
            rvContent.scrollToPosition(currentPos - 1)
            adapter?.notifyItemChanged(currentPos - 1)
            rvContent.post {
                rvContent.requestFocus()
            }
        }
    }

    private fun findSelectAnswerId(): String {
        // Reads the isSelect flag stored on the current page's answers; answerId is overwritten
        // only when one is found, so an empty result keeps the earlier value.
        val answerId = data[currentPos].answers.firstOrNull { it.isSelect }?.answerId.defaultStr()
        if (answerId.isNotEmpty()) {
            this@QuestionSlipView.answerId = answerId
        }
        return answerId
    }

    private fun bindCurrentPageNextStatus() {
        val ansId = findSelectAnswerId()
        // Next is enabled only when the current page already has a selected answer.
        nextBtn.isEnabled = ansId.isNotEmpty()
    }

    private fun bindRvManager() {
        rvContent.layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = isCanSlip
        }
    }

    /**
     * Progress is reset to page 1 whatever the current scroll position is.
     */
    private fun bindData() {
        adapter?.setList(data)
        topProgressBar.setMaxProgress(data.size)
        topProgressBar.setCurrentProgress(1)

        // The view cache size and prefetch count equal the question count, so every page's view
        // can stay built instead of being rebound.
        rvContent.setItemViewCacheSize(data.size)
        rvContent.layoutManager = object : LinearLayoutManager(rvContent.context, HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = isCanSlip
        }.apply {
            initialPrefetchItemCount = data.size
        }
    }

    class SlipViewAdapter : BaseQuickAdapter<QuestionEntity, BaseViewHolder>(com.ralrofen.user.R.layout.item_question_slip_view) {
        var callBack: ((String) -> Unit)? = null
        /**
         * Each bind refreshes the QuestionView with its item and replaces its click listener,
         * forwarding the chosen answer id to callBack.
         */
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            holder.getView<QuestionView>(com.ralrofen.user.R.id.questionView).apply {
                refresh(item)
                setQuestionViewItemClickListener(object : QuestionView.QuestionViewItemClickListener {
                    override fun itemClick(answerId: String) {
                        callBack?.invoke(answerId)
                    }
                })
            }
        }
    }
}
