/*
 * Fills the "about my match" section of a profile list from the userEntity property. convert finds
 * the section's views and passes them to initAboutMatch. That method sets the match text and the
 * gender, age, distance and purpose rows, hiding a row when its text is empty. It then shows or
 * hides the two labels by checking the visibility their views ended up with.
 */
package com.ralrofen.user.adapter.userprofile

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.getMultiData
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.widget.ExpandableView
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

class UserProfileAboutMatchProvider(
    var userEntity: UserEntity = UserEntity()
) : BaseItemProvider<Any>() {

    /**
     * View type 10 routes items to this provider and must differ from sibling providers in the
     * same adapter, such as the about-me one, which uses 9.
     */
    override val itemViewType: Int = 10
    override val layoutId: Int = R.layout.item_user_profile_about_match

    /**
     * The item argument is ignored, so every row of this type shows whatever userEntity holds when
     * it is bound.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        val tvLabelAboutMatch = helper.getView<TextView>(R.id.tv_label_about_match)
        val tvContentAboutMatch = helper.getView<ExpandableView>(R.id.tv_content_about_match)
        val tvLabelLookingFor = helper.getView<TextView>(R.id.tv_label_looking_for)
        initAboutMatch(
            tvContentAboutMatch, helper.getView(R.id.tv_gender), helper.getView(R.id.tv_age), helper.getView(R.id.tv_distance), helper.getView(R.id.tv_purpose),
            tvLabelAboutMatch, tvLabelLookingFor
        )
    }

    private fun initAboutMatch(
        tvContentAboutMatch: ExpandableView,
        tvGender: TextView,
        tvAge: TextView,
        tvDistance: TextView,
        tvPurpose: TextView,
        tvLabelAboutMatch: TextView,
        tvLabelLookingFor: TextView
    ) {
        tvContentAboutMatch.setText(userEntity.matchAbout)
        tvContentAboutMatch.visible(userEntity.matchAbout.isNotEmpty())
        tvGender.text = getMultiData(TypeConfig.getInstance().typeGender.getValueListByKey(userEntity.matchGender))
        tvGender.visible(tvGender.text.isNotEmpty())
        // The lower bound is raised to at least what int() returns for R.integer.match_age_min.
        // For example, with min 16, a bound of 18 and max 40, the row reads Age 18 - 40.
        val age = "${userEntity.matchAge.min.coerceAtLeast(int(R.integer.match_age_min))} - ${userEntity.matchAge.max}"
        tvAge.text = "Age $age"
        tvAge.visible(age.isNotEmpty())
        val distance = getMultiData(TypeConfig.getInstance().typeDistance.getValueListByKey(userEntity.matchDistance))
        tvDistance.text = distance
        tvDistance.visible(distance.isNotEmpty())
        val purpose = getMultiData(TypeConfig.getInstance().typeRelation.getValueListByKey(userEntity.matchRelationship))
        tvPurpose.text = purpose
        tvPurpose.visible(purpose.isNotEmpty())
        // This reads back the visibility that visible() set above, so the label updates must stay
        // after the content and row updates.
        tvLabelAboutMatch.visible(tvContentAboutMatch.visibility == View.VISIBLE)
        // The "looking for" label is shown when any of the preference rows is shown
        tvLabelLookingFor.visible(
            tvGender.visibility == View.VISIBLE || tvAge.visibility == View.VISIBLE ||
                tvDistance.visibility == View.VISIBLE || tvPurpose.visibility == View.VISIBLE
        )
    }
}
