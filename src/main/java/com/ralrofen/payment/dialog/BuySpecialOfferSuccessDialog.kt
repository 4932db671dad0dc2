package com.ralrofen.payment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ralrofen.payment.R

/** Tells the buyer the coins of the special offer are theirs; OK closes it. */
class BuySpecialOfferSuccessDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_special_offer_success)
        findViewById<View>(R.id.tvOk).setOnClickListener { dismiss() }
    }
}
