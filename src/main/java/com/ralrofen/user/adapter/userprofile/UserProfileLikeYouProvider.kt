/*
 * Binds a single label telling a gold member that the viewed profile user liked them; the bound
 * item is ignored and all data comes from userEntity and the signed-in user.
 */
package com.ralrofen.user.adapter.userprofile

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R

class UserProfileLikeYouProvider(var isPreview:Boolean,var userEntity: UserEntity = UserEntity() ): BaseItemProvider<Any>() {
    override val itemViewType: Int
        get() = 6
    override val layoutId: Int
        get() = R.layout.item_user_profile_liked_you

    override fun convert(helper: BaseViewHolder, item: Any) {
        initLikedYou(helper.getView(R.id.tv_likes_you))
    }

    private fun initLikedYou(tvLikesYou: TextView) {
        // Any failed check (no signed-in user, not gold, likedMe other than 1, or preview) makes
        // takeIf return null, so show falls back to false.
        val show = UserManager.instance.user?.takeIf { it.isGold && userEntity.likedMe == 1 && !isPreview }?.run {
            // Any gender that isFemale rejects, unknown ones included, gets "He".
            tvLikesYou.text = if (TypeConfig.instance.isFemale(userEntity.gender)) string(R.string._liked_you, "She") else string(R.string._liked_you, "He")
            true
        } ?: false
        tvLikesYou.visibility = if (!show) View.GONE else View.VISIBLE
    }
}
