/*
 * Lets a user compose and submit an anonymous question with optional details, a category and two
 * toggles, one for notification and one for AI reply. On start it shows a loading view and fetches
 * categories. It drops the category whose id is "0" and preselects the first one left. The loading
 * view switches to content when that request completes. Submission sends the trimmed texts, each
 * toggle as "1" or "0", and the category id, then posts a StdAddQuestion event and closes the
 * screen. Leaving while the question field holds non-blank text asks for confirmation first.
 */
package com.ralrofen.module_center.std

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.data.entity.StdAddQuestion
import com.ralrofen.common.data.entity.StdTypeEntity
import com.ralrofen.common.dialog.BottomSingleChooseDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.extend.defaultStr
import com.ralrofen.common.extend.displayUnderlineWithClickableText
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R

class SubmitAnonymousQuestionsActivity : BaseActivity() {

    private val ivFinish: ImageView by bind(R.id.ivFinish)
    private val saveBtn: Button by bind(R.id.saveBtn)
    private val additionalDetailsInput: EditText by bind(R.id.additionalDetailsInput)
    private val questionInput: EditText by bind(R.id.questionInput)
    private val selectCategory: DownArrowItem by bind(R.id.currentPassword)
    private val notifyTip: ImageView by bind(R.id.notifyTip)
    private val tvNotifyTip: TextView by bind(R.id.tv_notifyTip)
    private val aiReply: ImageView by bind(R.id.ai_reply)
    private val tvAiReply: TextView by bind(R.id.tv_ai_reply)
    private val questionInputLimit: TextView by bind(R.id.questionInputLimit)
    private val dataLoading: DataLoadingView by bind(R.id.dataLoading)
    private val askedDescribeTip:TextView by bind(R.id.askedDescribeTip)

    /**
     * Replaced by the server list once categories load; currentStdType stays null until then, so
     * an earlier submit sends defaultStr(null) as the category.
     */
    private var stdTypeData = mutableListOf<StdTypeEntity>()
    private var currentStdType: StdTypeEntity? = null

    override fun getLayoutId(): Int = R.layout.activity_submit_anonymous_questions

    override fun initView() {
        dataLoading.showLoading()
        ivFinish.click { showBackDialog() }
        saveBtn.click {
            askAnonymously()
        }
        // The button starts disabled and is re-evaluated after every edit. For example, 14
        // characters keep it disabled and the 15th enables it.
        saveBtn.isEnabled = false
        questionInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                bindActionStatus()
            }
        })

        // Both toggles start selected, so by default both flags are sent as "1".
        notifyTip.isSelected = true
        aiReply.isSelected = true
        notifyTip.click {
            notifyTip.isSelected = !notifyTip.isSelected
        }
        // The labels forward to their icons through performClick, so each icon's handler is the
        // only place its selected state flips.
        tvNotifyTip.click {
            notifyTip.performClick()
        }
        aiReply.click {
            aiReply.isSelected = !aiReply.isSelected
        }
        tvAiReply.click {
            aiReply.performClick()
        }

        selectCategory.getLLContentView().click {
            showStdType()
        }
        // Losing focus with fewer than 15 characters shows the warning background and the limit
        // hint. Gaining focus restores the normal stroke and hides the hint whatever the length.
        questionInput.setOnFocusChangeListener { _, hasFocus ->
            questionInput.setBackgroundResource(if (!hasFocus && questionInput.text.toString().length < 15) com.ralrofen.common.R.drawable.shape_edittext_not_state else com.ralrofen.common.R.drawable.shape_fps_input_stroke)
            questionInputLimit.visible(!hasFocus && questionInput.text.toString().length < 15)
        }
        askedDescribeTip.displayUnderlineWithClickableText(string(R.string.label_frequently_asked_std_q_a_describe),string(com.ralrofen.common.R.string.label_customer_service)){
            go("/setting/feedback")
        }
        getStdType()
    }

    private fun bindActionStatus() {
        // This counts the raw text, spaces included, while askAnonymously sends the trimmed text.
        // Fifteen spaces therefore enable the button but submit an empty question.
        saveBtn.isEnabled = questionInput.text.toString().length >= 15
    }

    private fun askAnonymously() {
        // The matching dismissLoading runs in onComplete, not in the success callback.
        showLoading()
        ApiService.api.stdAddQuestion(
            questionInput.text.toString().trim(),
            additionalDetailsInput.text.toString().trim(),
            if (notifyTip.isSelected) "1" else "0",
            if (aiReply.isSelected) "1" else "0",
            defaultStr(currentStdType?.id)
        ).compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    {
                        EventBusHelper.post(StdAddQuestion())

                        // The details screen opens, with the returned result as question_id, only
                        // when AI reply was selected. finish runs in both cases.
                        if (aiReply.isSelected) {
                            go("/tabAppCenter/std_details") {
                                withString("question_id", it.result.toString())
                            }
                        }
                        finish()
                    },
                    onComplete = {
                        dismissLoading()
                    }
                )
            )
    }

    private fun getStdType() {
        ApiService.api.stdTypes().compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                stdTypeData = it as MutableList<StdTypeEntity>
                // Entries with id "0" are removed before the default is chosen.
                stdTypeData.removeAll { type -> type.id == "0" }
                // first() throws NoSuchElementException if no category remains after the removal.
                currentStdType = stdTypeData.first()
                selectCategory.setArrowTitle(defaultStr(currentStdType?.word))
            }, onComplete = {
                dataLoading.showContentView()
            }))
    }

    private fun showStdType() {
        val data = mutableListOf<String?>()
        stdTypeData.forEach {
            data.add(it.word)
        }
        // The preselected index is indexOf(currentStdType), which is -1 while no category is set.
        // The callback maps the chosen index through getOrNull, so an out-of-range index clears
        // the selection to null.
        BottomSingleChooseDialog(
            this, data, stdTypeData.indexOf(currentStdType),
            string(R.string.label_select_category)
        ) {
            currentStdType = stdTypeData.getOrNull(it)
            selectCategory.setArrowTitle(defaultStr(currentStdType?.word))
        }.show()
    }

    /**
     * A back press goes to the same discard check as the close icon.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showBackDialog()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches outside either input hide the keyboard before the event is dispatched normally.
        hideInputWhenTouchOtherView(ev, mutableListOf(additionalDetailsInput, questionInput))
        return super.dispatchTouchEvent(ev)
    }

    private fun showBackDialog() {
        // Only the trimmed question is checked. Whitespace-only text, or text in the details field
        // alone, exits without a prompt.
        if (questionInput.text.toString().trim().isNotEmpty()) {

            CustomAlertDialog(this, message = "ARE YOU SURE YOU WANT TO DISCARD YOUR POST?",
                negativeButtonText = "CANCEL",
                positiveButtonText = "DISCARD",
                onNegative = {},
                onPositive = {
                    finish()
                }
            ).show()
        } else {
            finish()
        }
    }
}
