/*
 * Full-screen dialog telling the viewer that a user's profile picture is verified. The constructor
 * does all the work: it sets the layout, wires the buttons, loads the avatar as a circle and fills
 * both texts with the app's short name. Cancel only dismisses; verify dismisses and then routes to
 * "/user/verifyId".
 */
package com.ralrofen.profile.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.profile.R

class UserVerifiedDialog(mContext: Context, val userEntity: UserEntity) :
    Dialog(mContext, com.ralrofen.libs.R.style.fullscreen_dialog_BlackBg) {

    private val content: TextView by bind(R.id.content)
    private val tips: TextView by bind(R.id.tips)
    private val cancel: ImageView by bind(R.id.cancel)
    private val verify: ImageView by bind(R.id.verifyBtn)
    private val avatar: ImageView by bind(R.id.ivAvatar)

    init {
        setContentView(R.layout.dialog_user_verified)

        cancel.click {
            dismiss()
        }
        verify.click {
            dismiss()
            "/user/verifyId".go()
        }
        // The verify button shows only when a signed-in user exists and is unverified; with no
        // user the comparison is null == false, so it stays hidden.
        verify.visible(UserManager.getInstance().user?.isVerified == false)
        avatar.load(userEntity.avatar, isCircle = true, placeholder = 0)
        content.text =
            "${userEntity.username.uppercase()}'s profile picture has been verified by ${com.ralrofen.common.R.string.app_short_name.string()}."
        tips.text = "Verified by ${com.ralrofen.common.R.string.app_short_name.string()}"
    }
}
