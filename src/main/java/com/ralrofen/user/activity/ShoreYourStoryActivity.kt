/*
 * Edits the learnedFromExperience text of the user held by UserManager. The stored text is loaded
 * into a CountCheckEditText whose minimum and maximum lengths come from integer resources. The
 * edit's comply callback enables and recolours the done button, and its text-change callback keeps
 * etContentStr current. Done trims the text, writes it into userInfo and enqueues
 * UploadUserInfoService with the field name and value, then finishes without waiting. Back asks
 * about discarding when the text differs from the stored value.
 */
package com.ralrofen.user.activity

import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SnackbarUtils
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R
import com.ralrofen.user.service.UploadUserInfoService

/**
 * 经验条件编辑页
 */
class ShoreYourStoryActivity : BaseActivity() {

    private val ceEdit by bind<CountCheckEditText>(R.id.ce_text)

    private val tvTitle by bind<TextView>(R.id.tvTitle)
    private val ivBack by bind<ImageView>(R.id.ivBack)
    internal val btnDone by bind<TextView>(R.id.btnDone)
    private val root by bind<ConstraintLayout>(R.id.root)

    private var oldContent = ""
    private var etContentStr = ""
    /**
     * The field is read when the activity is constructed. The !! throws if UserManager has no user
     * at that moment.
     */
    private val userInfo: UserEntity = UserManager.getInstance().user!!

    override fun getLayoutId() = R.layout.activity_shore_your_story

    override fun initView() {
        root.click {
            hiddenInputMethod()
        }

        tvTitle.text = string(R.string.edit_profile_experience_condition)
        tvTitle.gravity = Gravity.CENTER

        ceEdit.setMinLimitLength(int(com.ralrofen.common.R.integer.experience_condition_min_limit))
        ceEdit.setMaxLimitLength(int(com.ralrofen.common.R.integer.experience_condition_max_limit))
        //设置文字内容
        initOldContent()
        // etContentStr starts as the stored text. So if the user never types, back closes without
        // a dialog, and done re-saves the unchanged text.
        etContentStr = userInfo.learnedFromExperience
        ceEdit.setContent(userInfo.learnedFromExperience)
        ceEdit.setHint(string(R.string.edit_profile_experience_condition_hint))
        ceEdit.setComplyCallback { doneEnable ->
            btnEnableState(doneEnable)
        }
        //记录输入内容
        ceEdit.setTextChangeCallback { etContent ->
            etContentStr = etContent
        }
        ivBack.click {
            // oldContent always equals the stored value here, so in practice both checks ask
            // whether the text changed. For example, with "abc" stored, typing "abcd" opens the
            // dialog, while editing back to "abc" closes at once. One dialog callback clicks done
            // if it is enabled. The other dismisses any snackbar and finishes.
            if (oldContent != etContentStr && etContentStr != userInfo.learnedFromExperience) {
                CustomAlertDialog.getDiscardDialog(ivBack.context, btnDone.isEnabled, {
                    if (btnDone.isEnabled) {
                        btnDone.performClick()
                    }
                }, {
                    SnackbarUtils.dismiss()
                    finish()
                }
                ).show()
            } else {
                finish()
            }
        }
        btnDone.click {
            // Surrounding whitespace is removed before saving. The upload runs in the service
            // after this activity has already finished.
            saveContent(etContentStr.trim())
            finish()
        }
    }

    private fun initOldContent() {
        if (userInfo.learnedFromExperience.isNotEmpty()) {
            oldContent = userInfo.learnedFromExperience
        }
    }

    private fun saveContent(content: String) {
        userInfo.learnedFromExperience = content
        updateProfile(
            "user[learnedFromExperience]", content, false,
            string(com.ralrofen.common.R.string.label_info_pending_tips)
        )
    }

    private fun updateProfile(
        paramsName: String,
        paramsInfo: String,
        updateBasic: Boolean = false,
        toastStr: String = ""
    ) {
        val intent = Intent(this, UploadUserInfoService::class.java)
            .apply {
                putExtra("updateName", paramsName)
                putExtra("updateInfo", paramsInfo)
                putExtra("needUpdate", updateBasic)
                putExtra("toastStr", toastStr)
            }
        UploadUserInfoService.enqueueWork(this, intent)
    }


    /**
     * The pair chooses both values together: compliant text enables done with text_theme, and
     * anything else disables it with text_sub_theme.
     */
    private fun btnEnableState(doneEnable: Boolean) {
        val (setTextColor, color) = if (doneEnable) {
            true to com.ralrofen.common.R.color.text_theme
        } else {
            false to com.ralrofen.common.R.color.text_sub_theme
        }
        btnDone.isEnabled = setTextColor
        btnDone.setTextColor(color(color))
    }
}
