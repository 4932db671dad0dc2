package com.ralrofen.user.adapter.userprofile

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ProfileCommentEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.profile.dialog.UserVerifiedDialog

/** Shows [text] in the row's one line, or folds the row away when it is null. */
private fun BaseViewHolder.line(text: String?): TextView = getView<TextView>(R.id.tv_row).also {
    it.text = text
    it.setOnClickListener(null)
    itemView.layoutParams.height = if (text == null) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
}

/** One line of text; the rows below differ in what they say and when. */
abstract class UserProfileLineProvider(override val itemViewType: Int) : BaseItemProvider<Any>() {
    override val layoutId = R.layout.item_user_profile_line
    var userEntity = UserEntity()
}

/** Tells me I blocked this user. */
class UserProfileBlockWarnProvider : UserProfileLineProvider(UserProfileAdapter.typeBlockWarn) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line(if (userEntity.isBlocked()) string(R.string.profile_you_blocked) else null)
    }
}

/** A photo-verified user: the line opens UserVerifiedDialog. */
class UserProfileVerifyTipProvider : UserProfileLineProvider(UserProfileAdapter.typeVerifyTip) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line(if (userEntity.isVerified) string(R.string._is_photo_verified, userEntity.username) else null)
            .click { UserVerifiedDialog(it.context, userEntity).show() }
    }
}

/** On my own profile with empty sections, asks me to fill them in. */
class UserProfileFillInYourInfoProvider(val isPreview: Boolean) : UserProfileLineProvider(UserProfileAdapter.typeFillInYourInfo) {
    var fillInYourInfo = true

    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line(if (isPreview && !fillInYourInfo) string(R.string.profile_fill_in_info) else null)
    }
}

/** The moments of the profile; the profile data here carries none, so the row stays folded. */
class UserProfileMomentsProvider(val isPreview: Boolean) : UserProfileLineProvider(UserProfileAdapter.typeMoments) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line(null)
    }
}

/** How many comments the profile has. */
class UserProfilePostCommentProvider(val isPreview: Boolean) : UserProfileLineProvider(UserProfileAdapter.typePostComment) {
    var commentEntityList: List<ProfileCommentEntity> = emptyList()
    var profileCommentNumber = 0

    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line(if (profileCommentNumber > 0) string(R.string.profile_comments, profileCommentNumber) else null)
    }
}

/** Room between the sections and the photos. */
class UserProfileSpaceHolderProvider : UserProfileLineProvider(UserProfileAdapter.typeSpaceHolder) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line("")
    }
}

/** Block or report, on other users' profiles. */
class UserProfileFooter(val isPreview: Boolean, val blockOrReportUser: () -> Unit) : UserProfileLineProvider(UserProfileAdapter.typeFooter) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.line(if (isPreview) null else string(R.string.profile_block_or_report)).click { blockOrReportUser() }
    }
}
