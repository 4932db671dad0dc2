// Stand-in for android-target-tooltip (not served): shows the text in a popup below its anchor,
// closed by a touch anywhere or after the given time.
package it.sephiroth.android.library.tooltip

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

object Tooltip {
    enum class Gravity { BOTTOM }
    enum class ClosePolicy { TOUCH_ANYWHERE_CONSUME }

    class Builder(val id: Int) {
        var anchor: View? = null
        var text: CharSequence = ""
        var maxWidth = 0
        var duration = 0L
        /**
         * Gravity is ignored here: the popup always drops below the anchor, unlike in the library.
         */
        fun anchor(view: View, gravity: Gravity) = apply { anchor = view }
        fun closePolicy(policy: ClosePolicy, ms: Long) = apply { duration = ms }
        fun maxWidth(px: Int) = apply { maxWidth = px }
        fun text(s: CharSequence) = apply { text = s }
        /**
         * Arrow, overlay and style are ignored here; the library applies them.
         */
        fun withArrow(b: Boolean) = this
        fun withOverlay(b: Boolean) = this
        fun withStyleId(id: Int) = this
        fun build() = this
    }

    class TooltipView(context: Context, private val b: Builder) {
        val popup = PopupWindow(TextView(context).apply {
            text = Html.fromHtml(b.text.toString(), Html.FROM_HTML_MODE_LEGACY)
            if (b.maxWidth > 0) maxWidth = b.maxWidth
        }, -2, -2, true).apply { isOutsideTouchable = true }

        fun show() {
            val anchor = b.anchor ?: return
            popup.showAsDropDown(anchor)
            anchor.postDelayed({ popup.dismiss() }, b.duration)
        }
    }

    fun make(context: Context, builder: Builder) = TooltipView(context, builder)
}
