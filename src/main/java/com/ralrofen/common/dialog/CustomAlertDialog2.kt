/*
 * Runs the builder block before reading any fields, so only values set inside the block reach the
 * screen; changing them after construction has no effect. The negative button of the shared layout
 * is always hidden, so at most one button shows.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible

/** An alert set up by a builder block: title, content and a positive button. */
class CustomAlertDialog2(context: Context, block: CustomAlertDialog2.() -> Unit) :
    Dialog(context, R.style.MasonAppTheme_Dialog) {
    var title: String? = null
    var content: String? = null
    var positiveButton: ActionButton? = null
    var btnOrientation = LinearLayout.HORIZONTAL
    /** Shows the texts in capitals. */
    var uppercase = false

    class ActionButton(var text: String = "", var isAllCaps: Boolean = true, var click: (() -> Unit)? = null)

    init {
        block()
        setContentView(R.layout.dialog_custom_alert)
        findViewById<LinearLayout>(R.id.alert_buttons).orientation = btnOrientation
        findViewById<TextView>(R.id.alert_negative).visible(false)
        fun TextView.show(value: String?) {
            // uppercase applies to the title, the content and the button text alike; a null value
            // stays null and hides its view.
            text = if (uppercase) value?.uppercase() else value
            visible(value != null)
        }
        findViewById<TextView>(R.id.alert_title).show(title)
        findViewById<TextView>(R.id.alert_content).show(content)
        findViewById<TextView>(R.id.alert_positive).apply {
            val button = positiveButton
            show(button?.text)
            // A null positiveButton hides the button and also turns all-caps off.
            isAllCaps = button?.isAllCaps == true
            click {
                // The click runs after the dismissal and is skipped when the button has none.
                dismiss()
                button?.click?.invoke()
            }
        }
    }
}
