/*
 * Lets the user preview a chat text size with a slider and then save it. Slider position p maps to
 * scale 0.875 + 0.125·p, and that scale is applied to the three preview bubbles. Done is enabled
 * only while p differs from the position read from the stored FONT_USER_SET_CONFIG value. Leaving
 * with a change asks for a restart: confirming stores the scale, clears the activity stack and
 * relaunches the splash route. getResources pins fontScale to 1 so that the system setting does
 * not stack on the chosen scale.
 */
package com.ralrofen.setting.activity

import android.content.res.Resources
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.widget.font.DensityUtils
import com.ralrofen.common.widget.font.FontSizeView
import com.ralrofen.common.widget.font.IntentUtils
import com.ralrofen.libs.ActivityStackManager
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.Flog
import com.ralrofen.setting.R

class FontSizeSetActivity : BaseActivity() {
    private val imgSelfAvatar: ImageView by bind(R.id.imgSelfAvatar)
    private val imgReceiveAvatar: ImageView by bind(R.id.imgReceiveAvatar)
    private val imgReceiveAvatarEnable: ImageView by bind(R.id.imgReceiveAvatarEnable)
    private val tvSenderConversation: TextView by bind(R.id.tvSenderConversation)
    private val tvReceiveConversation: TextView by bind(R.id.tvReceiveConversation)
    private val tvReceiveConversationEnable: TextView by bind(R.id.tvReceiveConversationEnable)
    private val fsvFontSize: FontSizeView by bind(R.id.fsv_font_size)

    /**
     * True while the slider sits away from defaultPos; it drives both the Done button state and
     * whether leaving asks for confirmation.
     */
    private var isChange = false
    private var rightText: TextView? = null
    /**
     * 1.0 is the scale of position 1, because 1 × 0.125 + 0.875 = 1.0.
     */
    private var fontSizeScale = 1.0F
    /**
     * Read by the slider callback at call time, so the value computed at the end of initView is
     * the one it compares against.
     */
    private var defaultPos = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_usert_set_font_size
    }

    override fun initView() {
        toolbar.apply {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                selfBackPress()
            }
            center(com.ralrofen.common.R.string.font_size_preview.string())
            // Stored so btnEnableState can style it; until this assignment, the safe calls in
            // btnEnableState do nothing.
            rightText = right("Done").apply {
                typeface = ResourcesCompat.getFont(this.context, com.ralrofen.libs.R.font.mm_hind_medium)
                click {
                    AnalysisHelper.logEvent("Text_size_done_Click")
                    selfBackPress()
                }
            }
        }
        // isChange is false here, so Done starts disabled and uses the sub-theme color.
        btnEnableState(isChange)
        imgSelfAvatar.load(UserManager.getInstance().user?.avatar)
        // The radius is the fillet_radius dimension in pixels, and each outline is rebuilt from
        // the view's current size.
        imgReceiveAvatar.outlineProvider =
            CustomOutlineProvider(imgReceiveAvatar.dimen(com.ralrofen.libs.R.dimen.fillet_radius).toFloat())
        imgReceiveAvatar.clipToOutline = true
        imgReceiveAvatarEnable.outlineProvider =
            CustomOutlineProvider(imgReceiveAvatarEnable.dimen(com.ralrofen.libs.R.dimen.fillet_radius).toFloat())
        imgReceiveAvatarEnable.clipToOutline = true
        fsvFontSize.setChangeCallbackListener {
            // A pixel size read from sp_stander is converted back to sp and scaled. For example,
            // position 3 gives scale 1.25, so the bubbles get 1.25 times that sp value.
            val textSize = resources.getDimensionPixelSize(com.ralrofen.common.R.dimen.sp_stander)
            // Each slider step changes the scale by 0.125, starting at 0.875
            fontSizeScale = (it * 0.125 + 0.875).toFloat()
            changeTextSize(DensityUtils.px2sp(this, textSize) * fontSizeScale)
            isChange = it != defaultPos
            btnEnableState(isChange)
            if (isChange) {
                AnalysisHelper.logEvent("Text_size_slide_count")
            }
        }
        // Stored factors above 1.375, the scale of position 4, are capped at 1.375.
        val textSizeFactor = SPUtils.getInstance().getFloat("FONT_USER_SET_CONFIG", 1F).let {
            if (it > 1.375F) 1.375F else it
        }
        // Reverses the slider formula: a stored 1.25 gives (1.25 − 0.875) / 0.125 = 3. Factors of
        // 0.5 or less fall back to position 1.
        defaultPos = if (textSizeFactor > 0.5F) {
            ((textSizeFactor - 0.875) / 0.125).toInt()
        } else {
            1
        }
        fsvFontSize.setDefaultPosition(defaultPos)
    }

    /**
     * TextView.textSize is set in sp, so all three previews show the scaled size.
     */
    private fun changeTextSize(textSize: Float) {
        tvSenderConversation.textSize = textSize
        tvReceiveConversation.textSize = textSize
        tvReceiveConversationEnable.textSize = textSize
    }

    /**
     * Enabled Done uses text_theme and disabled Done uses text_sub_theme.
     */
    private fun btnEnableState(doneEnable: Boolean) {

        val (isEnabled, colorRes) = if (doneEnable) {
            true to com.ralrofen.common.R.color.text_theme
        } else {
            false to com.ralrofen.common.R.color.text_sub_theme
        }
        rightText?.isEnabled = isEnabled
        rightText?.setTextColor(color(colorRes))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        selfBackPress()
    }

    private fun selfBackPress() {
        if (isChange) {
            // Yes saves fontSizeScale, logs it, clears the stack, resolves the splash route's
            // class through LogisticsCenter.completion and opens it. Cancel closes the screen
            // without saving the new size.
            CustomAlertDialog(
                context = this,
                title = "Restart the APP to use the new text size.",
                positiveText = com.ralrofen.libs.R.string.label_yes.string(),
                negativeText = com.ralrofen.common.R.string.label_cancel.string(),
                negativeColor = com.ralrofen.common.R.color.color_666666,
                positiveColor = com.ralrofen.common.R.color.text_theme,
                onDialogPositiveClick = {
                    SPUtils.getInstance().put("FONT_USER_SET_CONFIG", fontSizeScale)
                    AnalysisHelper.logEvent(
                        "Text_size_select_text_size",
                        mapOf("text_size_select_text_size_param_key" to fontSizeScale.toString())
                    )
                    Flog.e("KEY_FONT_USER_SET_CONFIG:$fontSizeScale")
                    ActivityStackManager.getInstance().clearTask()//清空栈

                    val postcard = ARouter.getInstance().build("/sign/splash")
                    LogisticsCenter.completion(postcard)
                    val destinationClass: Class<*> = postcard.destination
                    IntentUtils.toActivity(this, destinationClass, false)

                },
                onDialogNegativeClick = {
                    finish()
                }
            ).show()
        } else {
            // With no change there is nothing to save, so the screen closes directly.
            finish()
        }

    }

    // Ignore the system font scale so only the chosen size applies
    override fun getResources(): Resources {
        // Each call sets fontScale to 1 on the shared configuration before returning it, so every
        // resource lookup here, including sp_stander, sees a scale of 1.
        val resources: Resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = 1f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Clips a view to a rounded rectangle that covers its full bounds and uses a fixed radius.
     */
    class CustomOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
