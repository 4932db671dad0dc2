/*
 * Shows one question and its answers, loaded by the question id passed in the launching intent,
 * and lets the user like the question or an answer, post an answer, delete an answer and open an
 * author's profile. initView reads the id and builds the list, then getDetailsData fetches the
 * question and answers and binds both; pull-to-refresh and a successful post run that fetch again.
 * Question likes change the local model and the heart view first and are rolled back there if the
 * request fails. Answer-count changes are posted on the event bus as StdAddCommentEvent, and a
 * blocked-user event removes that user's answers from the list. The activity registers with the
 * event bus in initView and unregisters in onDestroy.
 */
package com.ralrofen.module_center.std

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.StdAddCommentEvent
import com.ralrofen.common.data.entity.StdAddQuestionLike
import com.ralrofen.common.data.entity.StdAnswerEntity
import com.ralrofen.common.data.entity.StdQuestionItemEntity
import com.ralrofen.common.data.entity.StdQuestionType
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.bindBaseHeaderAndFooter
import com.ralrofen.common.extend.defaultStr
import com.ralrofen.common.extend.setDrawables
import com.ralrofen.common.extend.toIntExt
import com.ralrofen.common.extend.underline
import com.ralrofen.common.extend.vertical
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StdDetailsActivity() : BaseActivity() {
    private val commentRv by bind<RecyclerView>(R.id.commentRv)
    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    private val smartFresh by bind<SmartRefreshLayout>(R.id.smartFresh)
    private val stdType by bind<TextView>(R.id.stdType)
    private val questionDate by bind<TextView>(R.id.questionTime)
    private val questionContent by bind<ExpandableTextView>(R.id.questionContent)
    private val questionTitle by bind<TextView>(R.id.questionTitle)
    private val tvComment by bind<TextView>(R.id.tvMessage)
    private val tvHeart by bind<TextView>(R.id.tvHeart)
    private val commentNum by bind<TextView>(R.id.commentNum)
    private val ivFinish by bind<ImageView>(R.id.ivFinish)
    private val submitAnonymously by bind<CheckBox>(R.id.submitAnonymously)
    private val stdCommentInput by bind<EditText>(R.id.stdCommentInput)
    private val saveBtn by bind<Button>(R.id.saveBtn)
    private val scrollView by bind<NestedScrollView>(R.id.scrollView)
    private lateinit var adapter: StdAnswerAdapter
    /**
     * Stays empty when the intent has no "question_id" extra; getDetailsData then returns at once
     * and the loading view is never replaced.
     */
    private var questionId: String = ""
    /**
     * Null until a details load succeeds; the question heart handlers change this object in place,
     * so the shown count always comes from its voteCnt.
     */
    private var questionModel: StdQuestionItemEntity? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_std_details
    }

    override fun initView() {
        questionId = intent.getStringExtra("question_id") ?: ""
        dataLoading.showLoading()
        // The adapter has to exist before getDetailsData, because its success callback calls
        // adapter.setList.
        initCommentRV()
        getDetailsData()
        bindAction()
        // Registered after the views are set up, because onUpdateUserStateEvent reads the adapter
        // and the count views.
        EventBusHelper.register(this)
    }

    private fun bindAction() {
        stdCommentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs after every edit, so the send button follows the current input.
            override fun afterTextChanged(p0: Editable?) {
                bindSubmitStatus()
            }

        })
        saveBtn.click {
            addAnswer()
        }
        // Updates the UI before the request is sent. For example, liked "1" with voteCnt "3"
        // becomes liked "0" with "2"; if the count falls to 0 the label is left blank instead of
        // showing "0".
        tvHeart.click {
            if (questionModel?.liked == "1") {
                tvHeart.setDrawables(R.drawable.icon_question_heart_normal)
                questionModel?.liked = "0"
                questionModel?.voteCnt = (questionModel?.voteCnt.toIntExt() - 1).toString()
                tvHeart.text = if (questionModel?.voteCnt.toIntExt() > 0) questionModel?.voteCnt else ""
            } else {
                questionModel?.liked = "1"
                tvHeart.setDrawables(R.drawable.icon_question_heart_select)
                questionModel?.voteCnt = (questionModel?.voteCnt.toIntExt() + 1).toString()
                tvHeart.text = questionModel?.voteCnt
            }
            // Passes the state after the tap; likeQuestion uses it only to undo the change when
            // the request fails.
            likeQuestion(questionModel?.questionId.defaultStr(), questionModel?.liked == "1")
        }

        // Sending stays off until non-blank text is typed, and answers are anonymous unless the
        // box is unchecked.
        saveBtn.isEnabled = false
        submitAnonymously.isChecked = true
        tvComment.click {
            // Scrolls the page to its end and opens the keyboard on the answer input.
            scrollView.fullScroll(View.FOCUS_DOWN)
            showSoftInput(stdCommentInput)
        }
    }

    private fun initCommentRV() {
        ivFinish.click {
            onBackPressed()
        }
        adapter = StdAnswerAdapter()
        commentRv.adapter = adapter
        commentRv.vertical()
        // Load-more is off because a single details call returns the whole answer list.
        smartFresh.setEnableLoadMore(false)
        smartFresh.setOnRefreshListener {
            getDetailsData()
        }
        smartFresh.bindBaseHeaderAndFooter()
        // These ids must be registered, or the child-click listener below never fires for the
        // heart or delete views.
        adapter.addChildClickViewIds(R.id.tvHeart, R.id.deleteComment)
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            if (view.id == R.id.tvHeart) {
                // Flips the answer's liked flag and count in the list data and redraws the list
                // before the request. For example, liked "0" with voteCnt "5" becomes liked "1"
                // with "6".
                val entity = quickAdapter.data[position] as StdAnswerEntity
                entity.also {
                    if (it.liked == "1") {
                        (quickAdapter.data[position] as StdAnswerEntity).liked = "0"
                        (quickAdapter.data[position] as StdAnswerEntity).voteCnt = (it.voteCnt.toIntExt() - 1).toString()
                        quickAdapter.notifyDataSetChanged()
                    } else {
                        (quickAdapter.data[position] as StdAnswerEntity).liked = "1"
                        (quickAdapter.data[position] as StdAnswerEntity).voteCnt = (it.voteCnt.toIntExt() + 1).toString()
                        quickAdapter.notifyDataSetChanged()
                    }
                }

                likeAnswer(
                    (quickAdapter.data[position] as StdAnswerEntity).answerId,
                    position
                )
            } else if (view.id == R.id.deleteComment) {
                // The answer is removed only after the user confirms in the dialog shown by
                // deleteAnswer.
                deleteAnswer((quickAdapter.data[position] as StdAnswerEntity).answerId, position)
            }
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = (adapter.data[position] as StdAnswerEntity)
            item.also {
                // Counselor and anonymous answers don't link to a profile
                if (it.isCounselor != "1" && it.anonymously != "1") {
                    goProfile(
                        authorId = item.authorId
                    )
                }
            }

        }
    }

    private fun getDetailsData() {
        if (questionId.isEmpty()) return
        // On success this replaces the question model and the whole answer list, rebinds the
        // header and scrolls to the top; onComplete stops the pull-to-refresh indicator.
        ApiService.api.getStdDetails(questionId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, onSuccess = {

                questionModel = it.question
                adapter.setList(it.answers)
                bindDetailsInfo(it.question, it.count)
                dataLoading.showContentView()
                scrollView.fullScroll(View.FOCUS_UP)
            }, onComplete = {
                smartFresh.finishRefresh()
            }))
    }

    /**
     * commentNumStr is the answer count sent by the server, used for both the comment label and
     * the heading.
     */
    private fun bindDetailsInfo(questionInfo: StdQuestionItemEntity, commentNumStr: String) {
        stdType.underline()
        stdType.text = questionInfo.stdType
        // Posts the lowercased question type on the event bus and closes this screen.
        stdType.click {
            EventBusHelper.post(StdQuestionType(questionInfo.stdType.lowercase()))
            finish()
        }
        questionDate.text = questionInfo.postedDate
        questionTitle.text = questionInfo.questionTitle
        questionContent.originalText = questionInfo.questionDesc
        if (questionInfo.liked == "1") {
            tvHeart.setDrawables(R.drawable.icon_question_heart_select)
        } else {
            tvHeart.setDrawables(R.drawable.icon_question_heart_normal)
        }
        // A vote count of 0 shows as an empty label.
        tvHeart.text = if (questionInfo.voteCnt.toIntExt() > 0) questionInfo.voteCnt else ""
        tvComment.text = if (commentNumStr.toIntExt() > 0) commentNumStr else ""
        commentNum.visible(commentNumStr.toIntExt() > 0)
        // Chooses between the plural and singular string. For example, "5" gives the plural form
        // and "1" the singular form; "0" also uses the singular form, but the view is hidden by
        // the line above.
        commentNum.text = if (commentNumStr.toIntExt() > 1) string(
            R.string.label_std_details_comments_num,
            commentNumStr
        ) else string(R.string.label_std_details_comment_num, commentNumStr)
    }

    /**
     * Input made only of spaces counts as empty, so the button stays disabled.
     */
    private fun bindSubmitStatus() {
        (stdCommentInput.text.toString().trim().isNotEmpty()).also {
            saveBtn.isEnabled = it
        }
    }

    private fun addAnswer() {
        showLoading()
        // Sends the trimmed text and the anonymous flag as "1" or "0".
        ApiService.api.stdAddAnswer(
            questionId.defaultStr(),
            stdCommentInput.text.toString().trim(),
            if (submitAnonymously.isChecked) "1" else "0"
        ).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(this, onSuccess = {
            if (it.result) {
                // Clearing the input also triggers the text watcher, which disables the button as
                // well.
                stdCommentInput.setText("")
                saveBtn.isEnabled = false
                // Tells other screens about the new answer, then reloads so the list and counts
                // include it.
                EventBusHelper.post(StdAddCommentEvent(questionId))
                getDetailsData()
            }
        }, onComplete = {
            dismissLoading()
        }))
    }

    /**
     * isLike is the state the user just chose; it is used only in onError to undo that choice.
     */
    private fun likeQuestion(id: String, isLike: Boolean) {
        ApiService.api.stdLikeQuestion(id)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, onSuccess = {
                EventBusHelper.post(StdAddQuestionLike(questionId, it.voteType == "1"))
            }, onError = {
                if (isLike) {
                    // Restores the liked flag and icon that were there before the tap.
                    questionModel?.liked = "0"
                    tvHeart.setDrawables(R.drawable.icon_question_heart_normal)
                } else {
                    questionModel?.liked = "1"
                    tvHeart.setDrawables(R.drawable.icon_question_heart_select)
                }
                tvHeart.text =
                    if ((questionModel?.voteCnt.toIntExt()) >= 0) {
                        // Undoes the count change. For example, a like that raised "3" to "4" goes
                        // back to "3" when the request fails.
                        if (isLike) {
                            questionModel?.voteCnt = (questionModel?.voteCnt.toIntExt() - 1).toString()
                        } else {
                            questionModel?.voteCnt = (questionModel?.voteCnt.toIntExt() + 1).toString()
                        }
                        questionModel?.voteCnt
                    } else {
                        ""
                    }
            }, onComplete = {

            }))
    }

    /**
     * The liked flag and count were already changed by the click handler; on success the list is
     * only redrawn.
     */
    private fun likeAnswer(answerId: String, pos: Int) {
        ApiService.api.stdLikeAnswer(answerId).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, onSuccess = {
                adapter.notifyDataSetChanged()
            }, onComplete = {
                smartFresh.finishRefresh()
            }))
    }

    /**
     * Nothing is sent until the user taps YES; CANCEL only closes the dialog.
     */
    private fun deleteAnswer(answerId: String, pos: Int) {
        CustomAlertDialog(
            this,
            message = getString(R.string.label_want_to_delete_this_comment),
            leftButtonString = "CANCEL",
            rightButtonString = "YES",
            rightClick = {
                showLoading()
                ApiService.api.stdDeleteAnswer(answerId).compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(this, onSuccess = {
                        if (it.result) {
                            // After a server-confirmed delete the counts come from the local list
                            // size, not from the server. For example, going from 2 answers to 1
                            // shows the singular heading with 1.
                            adapter.removeAt(pos)
                            val itemCount = adapter.data.size
                            commentNum.visible(itemCount > 0)
                            commentNum.text =
                                if (itemCount > 1) string(
                                    R.string.label_std_details_comments_num,
                                    itemCount
                                ) else string(
                                    R.string.label_std_details_comment_num,
                                    itemCount
                                )
                            tvComment.text = if (itemCount > 0) itemCount.toString() else ""
                            // This event is posted with true after a delete and after blocking a
                            // user, but without that argument after a new answer.
                            EventBusHelper.post(StdAddCommentEvent(questionId, true))
                        }
                    }, onComplete = {
                        dismissLoading()
                    }))
            },
            leftClick = {

            }
        ).show()
    }

    /**
     * Delivered on the main thread because the handler changes views and adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (event.isBlocked == 1) {
            if (adapter.data.isNotEmpty()) {
                // Matches are collected first and removed in one removeAll call, so the list is
                // not changed while it is being iterated.
                val list = ArrayList<StdAnswerEntity>()
                adapter.data.forEach {
                    if (it.authorId == event.userId) {
                        list.add(it)
                    }
                }
                if (list.isNotEmpty()) {
                    adapter.data.removeAll(list)
                    val itemCount = adapter.data.size
                    commentNum.visible(itemCount > 0)
                    commentNum.text =
                        if (itemCount > 1) string(
                            R.string.label_std_details_comments_num,
                            itemCount
                        ) else string(
                            R.string.label_std_details_comment_num,
                            itemCount
                        )
                    tvComment.text = if (itemCount > 0) itemCount.toString() else ""
                    // The whole list is redrawn because several rows may have been removed at
                    // once.
                    adapter.notifyDataSetChanged()
                    EventBusHelper.post(StdAddCommentEvent(questionId, true))
                }
            }
        }
    }

    /**
     * Asks for confirmation only when the input holds non-blank text; otherwise the screen closes
     * at once.
     */
    private fun showBackDialog() {
        if (stdCommentInput.text.toString().trim().isNotEmpty()) {
            CustomAlertDialog(
                this,
                message = "ARE YOU SURE YOU WANT TO DISCARD YOUR POST?",
                leftButtonString = "CANCEL",
                rightButtonString = "DISCARD",
                rightClick = {
                    finish()
                },
                leftClick = {

                }
            ).show()
        } else {
            finish()
        }
    }

    /**
     * System back and the ivFinish button both go through the discard check.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    // Pins the font scale so text size ignores the system font setting
    override fun getResources(): Resources {
        // Sets fontScale to 1 on every call, so text is laid out at the default scale whatever the
        // device setting is.
        val r = super.getResources()
        val configuration = r.configuration
        configuration.fontScale = 1f
        r.updateConfiguration(configuration, r.displayMetrics)
        return r
    }
}
