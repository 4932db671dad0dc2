package com.ralrofen.common.dialog

import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.string

/** Dialogs that lead to an action elsewhere. */
object CustomActionDialog {
    /** Tells a guest that [type] (wink, like, message...) needs an account; joining opens sign-up with the guest's genders, then [click]. */
    fun showGuestRegisterDialog(context: Context, gender: Int, seekingGender: Int, type: String? = null, click: () -> Unit) {
        CustomAlertDialog(context, content = string(R.string.guest_join_to, type?.lowercase() ?: string(R.string.guest_do_more)),
            negativeButton = string(R.string.block_cancel), positiveButton = string(R.string.guest_join_now)) {
            go("/sign/register") {
                withInt("user[gender]", gender)
                withInt("user[matchGender]", seekingGender)
                withString("Key_Page_Open_From", "Wander_Around")
            }
            click()
        }.show()
    }
}
