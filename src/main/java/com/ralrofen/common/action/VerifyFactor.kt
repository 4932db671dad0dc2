package com.ralrofen.common.action

import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.CompUser
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.boolean

/** Whether the user counts as verified; skipPending also lets a pending verification (2) pass. */
class VerifyFactor(private val context: Context?, private val skipPending: Boolean = false) : com.ralrofen.libs.action.Factor {
    override fun doValid() {
        go(CompUser.VerifyBySelfie.PATH, context)
    }

    override fun isValid(): Boolean {
        val verified = UserManager.instance.user?.verified ?: return false
        return verified == 1 || (skipPending && verified == 2)
    }
}

/** Runs block when actions need no verification or the user is verified; else opens verifying. */
fun Context?.needVerify(skipPending: Boolean = false, block: () -> Unit) {
    if (!boolean(R.bool.must_verify_action) || VerifyFactor(this, skipPending).isValid()) block()
    else go(CompUser.VerifyBySelfie.PATH, this)
}
@JvmName("needVerifyIn")
fun needVerify(context: Context?, skipPending: Boolean = false, block: () -> Unit) = context.needVerify(skipPending, block)
