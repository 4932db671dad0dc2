/*
 * A transparent, full-width guide popup shown above a given view, which closes when tapped or
 * touched outside. Its content is measured once at construction to find its natural size, which
 * showUp uses to centre it over the anchor. When the trtc_video_time_limit flag is set, the title
 * switches to another string and the content text is hidden.
 */
package com.ralrofen.message.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.message.R

class VideoGuidePopupWindow(mContext: Context) : PopupWindow(mContext) {
    val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_trtc_video_guide, null)
    private var popupWidth = 0
    private var popupHeight = 0
    private val tvVideoGuideTitle: TextView
    private val tvVideoGuideContent: TextView

    /**
     * Reads the anchor's screen position now but shows the popup on the anchor's next post. The x
     * offset is the anchor's x plus half its width minus half the popup width: for anchor x 100,
     * width 80 and popup width 200, that is 100 + 40 - 100 = 40. The y offset lifts the popup
     * above the anchor by its own height plus 46dp.
     */
    fun showUp(v: View) {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        v.post {
            showAsDropDown(
                v, location[0] + v.width / 2 - popupWidth / 2, -(popupHeight + 46.dp2Px())
            )
        }
    }

    init {
        contentView = view
        // measure(0, 0) passes unspecified specs, so the measured size is the content's natural
        // size rather than the MATCH_PARENT width set next.
        contentView.measure(0, 0)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWidth = contentView.measuredWidth
        popupHeight = contentView.measuredHeight
        tvVideoGuideTitle = contentView.findViewById<TextView>(R.id.tvVideoGuideTitle)
        tvVideoGuideContent = contentView.findViewById<TextView>(R.id.tvVideoGuideContent)
        if (com.ralrofen.common.R.bool.trtc_video_time_limit.boolean()) {
            tvVideoGuideTitle.text = string(R.string.chat_trtc_video_guide_title)
            tvVideoGuideContent.gone()
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // A tap anywhere on the content closes the popup, in addition to outside touches.
        view.click {
            dismiss()
        }
    }
}
