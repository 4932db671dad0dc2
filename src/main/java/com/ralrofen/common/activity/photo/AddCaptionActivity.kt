/*
 * Shows one photo, whose path comes from the launching intent, and lets the user add a caption
 * before returning. Tapping the placeholder or the caption opens EditCaptionDialog, prefilled with
 * oldText. The dialog's dismiss callback passes its text to setCaptionText. The toolbar's right
 * action posts an AddCaptionEvent and closes the screen, so the caller gets the caption by event
 * rather than as an activity result.
 */
package com.ralrofen.common.activity.photo

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.common.dialog.EditCaptionDialog
import com.ralrofen.common.event.AddCaptionEvent
import com.ralrofen.common.extend.load
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.insets.WindowInsetsEdge
import com.ralrofen.libs.insets.WindowInsetsHelper
import com.ralrofen.libs.insets.fixInsetsByPadding
import com.ralrofen.libs.toolbar.ToolbarView
import com.ralrofen.libs.utils.EventBusHelper

class AddCaptionActivity : BaseActivity() {

    private val photo by bind<ImageView>(R.id.img_crop)

    private var imagePath: String? = null

    private val editCaption by bind<LinearLayout>(R.id.btn_edit_caption)

    private val captionText by bind<TextView>(R.id.captionText)

    /**
     * Holds the last non-empty caption after line breaks are collapsed, and prefills the dialog on
     * the next edit.
     */
    private var oldText: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_caption
    }

    override fun initView() {
        WindowInsetsHelper.initWindowFlag(this)
        fixInsetsByPadding(toolbar, WindowInsetsEdge.HEADER)
        toolbar.left(R.drawable.icon_back).click {
            finish()
        }
        toolbar.center(string(R.string.label_add_caption))
        toolbar.right(getString(R.string.photo_upload)).click {
            // An empty caption is sent as an empty string, so the event never carries null text.
            val text = if (captionText.text.isNotEmpty()) captionText.text.toString() else ""
            EventBusHelper.post(AddCaptionEvent(text))
            finish()
        }

        imagePath = intent.getStringExtra(PHOTO_URL)

        // Both views stay hidden while the dialog is open, and setCaptionText chooses which one
        // returns on dismiss.
        listOf(editCaption, captionText).clicks {
            editCaption.gone()
            captionText.gone()
            EditCaptionDialog(this, this, oldText,
                actionDismiss = {
                setCaptionText(it)
            }).show()
        }

        if (!imagePath.isNullOrEmpty()) {
            photo.load(imagePath)
        }
    }

    /**
     * Null or empty text brings back the placeholder and leaves oldText at its earlier value.
     */
    private fun setCaptionText(text: String?) {
        if (text.isNullOrEmpty()) {
            editCaption.visible()
            captionText.gone()
            captionText.text = ""
        } else {
            captionText.visible()
            editCaption.gone()
            // Collapse runs of line breaks into a single one
            oldText = text.replace(Regex("\\n+"),"\n")
            // For example, "a\n\n\nb" is shown as "a\nb".
            captionText.text = text.replace(Regex("\\n+"),"\n")
        }
    }

    companion object {
        /**
         * Intent extra key read in initView; a missing or empty value leaves the image unloaded.
         */
        const val PHOTO_URL = "edit_photo_url"
    }
}
