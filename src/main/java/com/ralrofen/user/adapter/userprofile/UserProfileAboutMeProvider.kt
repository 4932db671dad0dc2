/*
 * Fills the about-me section of a profile list from the userEntity property and ignores the bound
 * item. The about text goes into an ExpandableView, and both that view and its label are hidden
 * when the text is empty.
 */
package com.ralrofen.user.adapter.userprofile

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.widget.ExpandableView
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

class UserProfileAboutMeProvider(
    var userEntity: UserEntity = UserEntity()
) : BaseItemProvider<Any>() {

    /**
     * View type 9 routes items here and must differ from sibling providers, such as the
     * about-match one, which uses 10.
     */
    override val itemViewType: Int = 9
    override val layoutId: Int = R.layout.item_user_profile_about_me

    override fun convert(helper: BaseViewHolder, item: Any) {
        val tvLabelAboutMe = helper.getView<TextView>(R.id.tv_label_about_me)
        initAboutMe(helper.getView<ExpandableView>(R.id.tv_content_about_me), tvLabelAboutMe)
    }

    private fun initAboutMe(tvContentAboutMe: ExpandableView, tvLabelAboutMe: TextView) {
        tvContentAboutMe.setText(userEntity.about)
        tvLabelAboutMe.visible(userEntity.about.isNotEmpty())
        tvContentAboutMe.visible(userEntity.about.isNotEmpty())
    }

}
