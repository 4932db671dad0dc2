/*
 * Runs a question-by-question test: on start it fetches the question list into a QuestionSlipView
 * behind a loading view, and a start button hides the intro overlay. Each answer the slip view
 * reports is sent to the server; only after success does the view advance, and success on the last
 * question opens the result screen and closes the host activity.
 */
package com.ralrofen.user.fragment

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.QuestionEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.utils.Flog
import com.ralrofen.user.R
import com.ralrofen.user.view.QuestionSlipView

class BisexualTendencyQuestionFragment : BaseFragment() {
    private val questionSlipView by bind<QuestionSlipView>(R.id.questionSlipView)
    private val loadingView by bind<DataLoadingView>(R.id.loading)
    private val startBtn: TextView by bind(R.id.startBtn)
    private val startTipView: ConstraintLayout by bind(R.id.startView)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bisexual_tendency_question
    }

    override fun initView(root: View) {
        loadingView.showLoading()
        requestQuestions()
        startBtn.click {
            startTipView.gone()
            AnalysisHelper.logEvent("Bi_Tendency_Test_Start")
        }
        // The slip view supplies the question id, the chosen answer id, and whether this was the
        // final question, which decides between advancing and finishing.
        questionSlipView.callBack = { questionId, answerId, isLastItem ->
            submitAnswer(questionId, answerId, isLastItem)
        }
    }

    /**
     * Checks only the first item in the data; an empty list gives null, so the result is false
     * rather than an exception.
     */
    fun getSelectStatus() =
        questionSlipView.data.getOrNull(0)?.answers?.find { it.isSelect } != null

    /**
     * Failures are only logged, with no retry.
     */
    private fun requestQuestions() {
        ApiService.api.getBisexualTendencyQuestion()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(
                onSuccess = {
                    questionSlipView.data = it
                },
                onFail = { e ->
                    Flog.e(e.message)
                },
                onCompleted = {
                    loadingView.showContentView()
                }
            ))
    }

    private fun submitAnswer(questionId: String, answerId: String, isLastItem: Boolean = false) {
        // The view moves on only in onSuccess, so a failed submission leaves the user on the same
        // question to answer again.
        ApiService.api.submitQuestionAnswer(questionId, answerId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(
                onSuccess = {
                    if (isLastItem) {
                        AnalysisHelper.logEvent("Bi_Tendency_See_Results")
                        go("/user/BisexualTendencyResult")
                        // Finishing after navigating keeps the test screen off the back stack
                        // behind the results.
                        activity?.finish()
                    } else {
                        questionSlipView.skipToNext()
                    }
                },
                onFail = { e ->
                    Flog.e(e.message)
                }
            ))
    }


}
