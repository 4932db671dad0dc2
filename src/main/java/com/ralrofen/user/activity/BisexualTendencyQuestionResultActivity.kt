/*
 * Shows the result of the bisexual tendency test. initView puts up the loading view, wires the
 * back and next buttons and requests the user's result. The success callback stores the score and
 * calls bindView, which picks the image, text and button label and wires the remaining buttons.
 * Both steps share the score field, so the next button acts on whatever value is present at tap
 * time.
 */
package com.ralrofen.user.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.QuestionResultEntity
import com.ralrofen.common.extend.defaultStr
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.Flog
import com.ralrofen.user.R

class BisexualTendencyQuestionResultActivity : BaseActivity() {

    private val resultIv by bind<ImageView>(R.id.resultIv)
    private val resultTv by bind<TextView>(R.id.resultTv)
    private val returnHome by bind<TextView>(R.id.returnHome)
    private val btnTryAgain by bind<TextView>(R.id.btnTryAgain)
    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    private val nextBtn by bind<Button>(R.id.nextBtn)
    private val ivBack by bind<ImageView>(R.id.ivBack)

    /**
     * This stays 0.0 until the request succeeds, so a tap on next before then routes as a score
     * below 20.
     */
    private var score = 0.0


    override fun getLayoutId(): Int {
        return R.layout.activity_bisexual_tendency_question_result
    }

    override fun initView() {
        // The loading view stays up on failure, because only the success callback calls
        // showContentView.
        dataLoading.showLoading()
        ivBack.click {
            logEvent()
            finish()
        }
        nextBtn.click {
            logEvent()
            // Only scores from 0 up to but not including 20 open the moments blog list; every
            // other value opens discover.
            when {
                score >= 0.0 && score < 20.0 -> {
                    go("/main/mainTab")
                    // Here 0 is inclusive and 20 is exclusive, so a score of exactly 20.0 goes to
                    // the discover branch instead.
                    PageManger.getInstance().mainPage.value = "/moment/momentTab"
                    PageManger.getInstance().subPage.value = "/blog/list"
                }
                else -> {
                    go("/main/mainTab")
                    PageManger.getInstance().mainPage.value = "/discover/tabDiscover"
                    if (boolean(com.ralrofen.common.R.bool.hide_spark_tab)) {
                        PageManger.getInstance().subPage.value = "/discover/browse"
                    } else {
                        PageManger.getInstance().subPage.value = "/spark/spark"
                    }
                }
            }
        }
        getTendencyResult()
    }

    /**
     * Reports the time since the stored start in whole seconds. For example, 65,432 ms becomes
     * "65" through integer division. Nothing is logged when no positive start time is stored.
     */
    private fun logEvent() {
        val startTime: Long =
            SharedPreferenceUtil.get("KEY_CURRENT_TIME", 0L)
        if (startTime <= 0) {
            return
        }
        val stayTime = System.currentTimeMillis() - startTime
        val map = mapOf("stay_time" to (stayTime / 1000).toString())
        AnalysisHelper.logEvent("Bi_Tendency_Test_Stay_Time_User", map)
    }

    /**
     * This runs only after a successful fetch, so returnHome and btnTryAgain have no click
     * handlers until then.
     */
    private fun bindView() {
        returnHome.click {
            logEvent()
            goProfile(userId = UserManager.getInstance().user?.userId, from = "Moments")
            finish()
        }
        btnTryAgain.click {
            AnalysisHelper.logEvent("Bi_Tendency_Test_Again")
            // Finishing after opening the test again keeps this result screen out of the back
            // stack.
            go("/user/BisexualTendency")
            finish()
        }
        // Scores outside 20..60, including those above 60, show the straight result.
        when (score) {
            in 40.0..60.0 -> { //是双性恋
                resultIv.setImageResource(R.drawable.icon_bisexual_main)
                resultTv.text = string(R.string.label_bisexual_main)
                nextBtn.text = string(R.string.label_start_dating)
                AnalysisHelper.logEvent("Bi_Tendency_Test_Result1_View")
            }
            in 20.0..40.0 -> {
                resultIv.setImageResource(R.drawable.icon_bisexual_questioning)
                resultTv.text = string(R.string.label_bisexual_question)
                nextBtn.text = string(R.string.label_start_dating)
                AnalysisHelper.logEvent("Bi_Tendency_Test_Result2_View")
            }
            else -> { //不是双性恋
                resultIv.setImageResource(R.drawable.icon_bisexual_straight)
                resultTv.text = string(R.string.label_bisexual_straight)
                nextBtn.text = string(R.string.label_share_feelings)
                AnalysisHelper.logEvent("Bi_Tendency_Test_Result3_View")
            }
        }

    }


    /**
     * On error only the message is logged, so score stays 0.0 and bindView is never called.
     */
    private fun getTendencyResult() {
        ApiService.api.getBisexualTendencyResult(UserManager.getInstance().user?.userId.defaultStr())
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(onSuccess = { t: QuestionResultEntity ->
                dataLoading.showContentView()
                score = t.score
                bindView()
            }, onError = { e ->
                Flog.e(e.message)
            }))
    }

}
