/*
 * Shows a companion outing and lets the user write and send a request to join it. The outing comes
 * either straight from the intent or, when an invite is passed, from a server lookup; in both
 * paths companionEntity is assigned before initDetail, initContent and initSubDetail run, because
 * they all read it. Two containers toggle between a full detail card and a compact date-and-title
 * summary. The join button stays disabled until the trimmed request text has at least 20
 * characters, and leaving with unsent text goes through a discard confirmation.
 */
package com.ralrofen.moment.ui.companion

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralrofen.common.SoftKeyBoardListener
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.CompanionEntity
import com.ralrofen.common.data.entity.CompanionInviteEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.CompanionJoinEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.wrapperContent
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.moment.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CompanionRequestActivity : BaseActivity() {
    private val loadView by bind<DataLoadingView>(R.id.load_view)
    private val etContent by bind<EditText>(R.id.et_content)
    private val scrollView by bind<ScrollView>(R.id.scrollView)
    private val joinBtn by bind<TextView>(R.id.requestJoin)
    private val companionSubContainer by bind<ConstraintLayout>(R.id.detailSubContainer)
    private val companionContainer by bind<ConstraintLayout>(R.id.detailContainer)

    private var softKeyBoardListener: SoftKeyBoardListener? = null
    /**
     * Assigned either in initView or in the success branch of getCompanionDetail; reading it
     * earlier throws, so the init methods must only run after one of those assignments.
     */
    private lateinit var companionEntity: CompanionEntity

    override fun getLayoutId() = R.layout.activity_companion_request

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            showBackDialog()
        }

        // The invite extra takes precedence: when present, the screen shows a loading state and
        // waits for the network before building any content.
        val companionInviteEntity =
            intent.getSerializableExtra("KEY_COMPANION_OWNER")
        if (companionInviteEntity != null) {
            loadView.showLoading()
            getCompanionDetail(companionInviteEntity as CompanionInviteEntity)
        } else {
            loadView.showContentView()
            companionEntity =
                intent.getSerializableExtra("KEY_COMPANION") as CompanionEntity
            initDetail()
            initContent()
            initSubDetail()
        }
    }

    private fun initContent() {
        // An isAsked value of 1 hides the input; because etContent is then empty, setJoinState
        // leaves the button disabled, and its label is set to REQUESTED.
        if (companionEntity.isAsked == 1) {
            etContent.gone()
            setJoinState()
            joinBtn.text = "REQUESTED"
        } else {
            // Limits input to 20 to 2000 characters with 8dp of top padding; the last lambda
            // reruns setJoinState so the button state follows the text.
            etContent.wrapperContent(this, {
                minCount = 20
                maxCount = 2000
                padding = Rect(0, 8.dp.toInt(), 0, 0)
            }, {
                setJoinState()
                true
            })
            // Let the EditText scroll its own text instead of the outer ScrollView when it overflows
            etContent.setOnTouchListener { v, event ->
                if (v.id == R.id.et_content) {
                    if (editTextCanVerticalScroll(etContent)) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        // Releasing the lock on ACTION_UP lets the outer ScrollView intercept
                        // again on the next gesture.
                        if (event.action == MotionEvent.ACTION_UP) {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // cursor placement and its own scrolling.
                false
            }
            // Registered only when the input is shown, so an already-requested outing has no
            // keyboard listener.
            registerKeyBoard()
            setJoinState()
        }

    }

    private fun initDetail() {
        findViewById<TextView>(R.id.companionTitle).text =
            StringUtils.deleteSugar(companionEntity.title)
                .replaceBlankLeaveOne("\n")

        findViewById<TextView>(R.id.companionLocation).text =
            companionEntity.destination?.toDotAddress()
        findViewById<TextView>(R.id.companionContent).text =
            StringUtils.deleteSugar(companionEntity.describe)
                .replaceBlankLeaveOne("\n")

        val startTimeL = companionEntity.departureTime
        // departureTime is in seconds and Date expects milliseconds, so 90 becomes 90,000.
        val startTimeDate = Date(startTimeL * 1000)
        findViewById<TextView>(R.id.startDate).text = formatDate(startTimeDate)
        findViewById<TextView>(R.id.startTime).text =
            formatTime(startTimeDate).lowercase(Locale.US)

        val endTimeL = companionEntity.expectedTime
        val endTimeDate = Date(endTimeL * 1000)
        findViewById<TextView>(R.id.endDate).text = formatDate(endTimeDate)
        findViewById<TextView>(R.id.endTime).text =
            formatTime(endTimeDate).lowercase(Locale.US)

        // Tapping the full card swaps it for the compact summary; initSubDetail wires the reverse
        // swap.
        companionContainer.click {
            companionSubContainer.visible()
            companionContainer.gone()
        }
    }

    private fun initSubDetail(){
        companionSubContainer.click {
            companionSubContainer.gone()
            companionContainer.visible()
        }

        val startTimeL = companionEntity.departureTime
        val startTimeDate = Date(startTimeL * 1000)
        findViewById<TextView>(R.id.eventMonth).text = getMonth(startTimeDate)
        findViewById<TextView>(R.id.eventDay).text = getDay(startTimeDate)
        findViewById<TextView>(R.id.eventSubTitle).text =
            StringUtils.deleteSugar(companionEntity.title)
                .replaceBlankLeaveOne("\n")

        findViewById<TextView>(R.id.eventSubLocation).text =
            companionEntity.destination?.toDotAddress()
    }

    private fun setJoinState() {
        // Trimming means leading and trailing whitespace does not count, so 19 letters followed by
        // spaces still leaves the button disabled; the threshold matches minCount in initContent.
        if (etContent.text.trim().length < 20) {
            joinBtn.setTextColor(color(com.ralrofen.common.R.color.color_999999))
            joinBtn.background = drawable(R.drawable.shape_requestion_companion_btn_disable)

            joinBtn.isEnabled = false
            joinBtn.click {

            }
        } else {
            joinBtn.setTextColor(color(com.ralrofen.common.R.color.text_theme))
            joinBtn.background = drawable(R.drawable.shape_requestion_companion_btn)

            joinBtn.isEnabled = true
            // Logs the analytics event at tap time, independent of whether postRequest later
            // succeeds.
            joinBtn.click {
                postRequest()
                AnalysisHelper.logEvent(
                    "Events_Button_Click",
                    mapOf("Button_Name" to "Request_Form_Post")
                )
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hides the keyboard when a touch lands outside etContent, then still hands the event to
        // the normal dispatch.
        hideInputWhenTouchOtherView(ev, mutableListOf(etContent))
        return super.dispatchTouchEvent(ev)
    }

    private fun formatDate(date: Date): String {
        // Locale.US keeps month abbreviations and AM/PM markers in English whatever the device
        // language; these formatters are created on every call.
        return SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date)
    }

    private fun formatTime(date: Date): String {
        return SimpleDateFormat("h:mm aa", Locale.US).format(date)
    }

    private fun getMonth(date: Date): String {
        return SimpleDateFormat("MMM", Locale.US).format(date)
    }

    private fun getDay(date: Date): String {
        return SimpleDateFormat("dd", Locale.US).format(date)
    }

    private fun editTextCanVerticalScroll(editText: EditText): Boolean {
        // True once the text wraps onto more lines than the field allows, for example 6 lines in a
        // field limited to 5.
        return editText.lineCount > editText.maxLines
    }

    private fun registerKeyBoard() {
        // When the keyboard opens, the page scrolls to the bottom so the input and join button
        // stay in view; the hide callback does nothing.
        softKeyBoardListener = SoftKeyBoardListener(this, { height: Int ->
            scrollView.fullScroll(View.FOCUS_DOWN)
        }, { height: Int ->

        })
    }

    override fun onDestroy() {
        // Releases the keyboard listener before the activity is torn down; it is null when the
        // input was never shown.
        softKeyBoardListener?.destroy()
        super.onDestroy()
    }

    private fun getCompanionDetail(companionInviteEntity: CompanionInviteEntity) {
        // Looks up the outing by owner id and companion id; on an error the message is shown as a
        // toast and the screen closes, since there is nothing to display.
        ApiService.api
            .setCompanionDetail(
                companionInviteEntity.companionOwnerId,
                1,
                companionId = companionInviteEntity.companionId
            )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    doOnNext = {
                        if (it.isEmpty()) {
                            // An empty list means the outing no longer exists, so the user sees a
                            // tip and the screen closes; otherwise only the first element is used.
                            ToastUtils.textToast(string(R.string.event_removed_tip))
                            finish()
                        } else {
                            loadView.showContentView()
                            companionEntity = it[0]

                            initDetail()
                            initContent()
                            initSubDetail()
                        }

                    },
                    doOnError = {
                        ToastUtils.textToast(it.message)
                        finish()
                    },
                    doOnComplete = {
                    }
                )
            )
    }

    private fun postRequest() {
        // Sends the trimmed text. On success, a CompanionJoinEvent carrying the id is posted
        // before closing. On failure, only a toast is shown and the screen stays open with the
        // text intact.
        ApiService.api
            .requestCompanion(
                companionEntity.companionId,
                etContent.text.trim().toString()
            )
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    doOnNext = {
                        EventBusHelper.post(CompanionJoinEvent(companionEntity.companionId))
                        finish()
                    },
                    doOnError = {
                        ToastUtils.textToast(it.message)
                    },
                    doOnComplete = {
                    }
                )
            )
    }

    private fun showBackDialog() {
        // Blank input closes immediately; otherwise only the dialog's discard button finishes, and
        // cancel keeps the draft.
        if (etContent.text.trim().isEmpty()) {
            finish()
        } else {
            CustomAlertDialog(
                this,
                content = string(com.ralrofen.common.R.string.companion_request_cancel_content),
                negativeButton = string(com.ralrofen.common.R.string.label_cancel),
                positiveButton = string(com.ralrofen.common.R.string.label_discard),
                onCancelCallback = {
                },
                onOKCallback = {
                    finish()
                }
            ).show()
        }
    }

    /**
     * Routes system back through the same check as the toolbar and does not call super, so the
     * screen closes only through finish in showBackDialog.
     */
    override fun onBackPressed() {
        showBackDialog()
    }
}
