/*
 * Builds the renewal note as a function the caller applies to a SpannableTextBuilder: plain tip
 * text followed by a tappable link.
 */
package com.ralrofen.payment.activity

import android.content.Context
import com.ralrofen.common.router.jumpPhoneBrowser
import com.ralrofen.common.util.SpannableTextBuilder
import com.ralrofen.payment.R

/** The renewal note under the plans, whose link opens the store's subscription page. */
class SubTipSpanAction(private val color: Int, private val context: Context) : (SpannableTextBuilder) -> Unit {
    override fun invoke(b: SpannableTextBuilder) {
        b.addText(context.getString(R.string.payment_sub_tip))
        // The link part is tinted with the color given to the constructor and opens the
        // subscription page in the phone's browser.
        b.addText(context.getString(R.string.payment_manage_subs), true) {
            config(this@SubTipSpanAction.color, true, false) { jumpPhoneBrowser(context, "https://play.google.com/store/account/subscriptions") }
        }
    }
}
