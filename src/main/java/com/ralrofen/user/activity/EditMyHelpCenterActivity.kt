/*
 * Edits the user's help-center text. initView builds a toolbar with back and save buttons, loads
 * any existing text from the launching intent and ties the save button's state to the editor's
 * callback. Saving sends the text through updateUserHelpCenter, stores it in HelpCenterManager's
 * userHelpData and posts UpdateHelpCenterEvent. Leaving asks for confirmation when there are
 * unsaved edits, and every touch goes to hideInputWhenTouchOtherView with the editor before normal
 * dispatch.
 */
package com.ralrofen.user.activity

import android.graphics.Rect
import android.view.MotionEvent
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.ralrofen.common.data.entity.HelpCenterEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.UpdateHelpCenterEvent
import com.ralrofen.common.manager.HelpCenterManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.R

class EditMyHelpCenterActivity : BaseActivity() {
    private val helpCenterContent by bind<CountCheckEditText>(R.id.et_help_center)
    /**
     * Text the screen was opened with. It is compared with the editor both to decide whether
     * saving is allowed and whether leaving needs confirmation.
     */
    private var oldContent = ""

    companion object {
        const val MIN_TEXT_COUNT = 50
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_my_help_center

    /**
     * Starts false, so the save button is disabled until the editor's callback first fires.
     */
    private var saveEnable = false
    private lateinit var rightSave: TextView
    override fun initView() {
        toolbar.apply {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                onBackPressed()
            }
            rightSave = right(getString(R.string.label_save_up), padding = Rect(0, 0, 13, 0)).apply {
                letterSpacing = 0.07f
                textSize = 16f
                this.typeface =
                    ResourcesCompat.getFont(BaseApplication.gContext, com.ralrofen.libs.R.font.mm_hind_medium)

                isEnabled = saveEnable
                setTextColor(color(com.ralrofen.common.R.color.text_sub_theme))
            }
            rightSave.click {
                updateHelpCenter()
            }
        }
        // Must run before initContent. A missing extra becomes an empty string, which leaves the
        // editor untouched.
        oldContent = intent.getStringExtra("HELP_CENTER_CONTENT") ?: ""
        initContent()

        helpCenterContent.setComplyCallback {
            // The callback's value is overwritten at once by changeSaveEnable, which recomputes it
            // from the text, so the callback acts only as a trigger.
            saveEnable = it
            changeSaveEnable()
        }

    }

    private fun initContent() {
        if (oldContent.isNotEmpty()) {
            helpCenterContent.setContent(oldContent)
        }
    }

    // Saving is allowed only for changed text of at least MIN_TEXT_COUNT characters
    private fun changeSaveEnable() {
        // Example: 49 characters after trimming disables saving. 50 characters equal to oldContent
        // also disables it. 50 changed characters enables it.
        saveEnable = (helpCenterContent.getTextString().trim().length >= MIN_TEXT_COUNT)
            && (helpCenterContent.getTextString().trim() != oldContent)

        if (saveEnable) {
            rightSave.setTextColor(color(com.ralrofen.common.R.color.text_theme))
        } else {
            rightSave.setTextColor(color(com.ralrofen.common.R.color.text_sub_theme))
        }
        rightSave.isEnabled = saveEnable
    }

    private fun updateHelpCenter() {
        // The untrimmed text is sent under the key "help" and is also what gets stored locally on
        // success.
        val map = mapOf("help" to helpCenterContent.getTextString())
        showLoading()
        // On error only a toast is shown and the screen stays open. Closing is left to onComplete.
        ApiService.api.updateUserHelpCenter(map).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<Void?>(onSuccess = {
                HelpCenterManager.getInstance().userHelpData.value = HelpCenterEntity(help = helpCenterContent.getTextString())
                EventBusHelper.post(UpdateHelpCenterEvent())
                dismissLoading()
            }, onError = {
                dismissLoading()
                ToastUtils.textToast(it.message)
            }, onComplete = {
                finish()
            }))
    }

    private fun showBackDialog() {
        // Here the text is compared untrimmed. A field cleared to blank leaves without asking.
        // Discard finishes the screen, and cancel does nothing.
        if (helpCenterContent.getTextString().trim().isNotEmpty() && oldContent != helpCenterContent.getTextString()) {
            CustomAlertDialog(
                this,
                content = string(com.ralrofen.common.R.string.companion_request_cancel_content),
                negativeText = string(com.ralrofen.common.R.string.label_cancel),
                positiveText = string(com.ralrofen.common.R.string.label_discard),
                negativeCallback = {},
                positiveCallback = {
                    finish()
                }
            ).show()
        } else {
            finish()
        }
    }

    /**
     * The toolbar's back icon calls this too, so both routes share the unsaved-changes check.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        hideInputWhenTouchOtherView(ev, mutableListOf(helpCenterContent))
        return super.dispatchTouchEvent(ev)
    }
}
