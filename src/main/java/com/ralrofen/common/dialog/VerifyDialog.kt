package com.ralrofen.common.dialog

import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.manager.showedToday
import com.ralrofen.common.router.CompUser
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.string

/** Once a day, liking a verified user while unverified suggests verifying. */
object VerifyDialog {
    fun shouldShow(context: Context, user: ListUserEntity) {
        if (!user.isVerified || UserManager.instance.user?.isVerified != false || showedToday("KEY_VERIFY_DIALOG(user_id)")) return
        showedToday("KEY_VERIFY_DIALOG(user_id)", true)
        CustomAlertDialog(context, content = string(R.string.spark_verify_tip)) { go(CompUser.VerifyBySelfie.PATH, context) }.show()
    }
}
