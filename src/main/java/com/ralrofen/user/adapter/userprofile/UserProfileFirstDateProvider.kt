/*
 * Binds the first-date idea row of a profile list from the first entry of userEntity.perfectDate.
 * An empty perfectDate hides the label and all four detail views. Otherwise each of category,
 * content, address and location is shown only when its text is non-empty, and category, address
 * and location get labelled prefixes. getLocationStr builds the location text from city, state and
 * country before that check.
 */
package com.ralrofen.user.adapter.userprofile

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PerfectDateEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

class UserProfileFirstDateProvider(
    var userEntity: UserEntity = UserEntity()
) : BaseItemProvider<Any>() {
    override val itemViewType: Int get() {
        return 11
    }

    override val layoutId: Int get() {
        return R.layout.item_user_profile_first_date
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val tvIdeaCategory = helper.getView<TextView>(R.id.tvIdeaCategory)
        val tvIdeaLocation = helper.getView<TextView>(R.id.tvIdeaLocation)
        val tvIdeaDetailAddress = helper.getView<TextView>(R.id.tvIdeaDetailAddress)
        val tvIdeaContent = helper.getView<TextView>(R.id.tvIdeaContent)
        val tvLabelMyFirstDateIdea = helper.getView<TextView>(R.id.tv_label_my_first_date_idea)

        if (userEntity.perfectDate.isEmpty()) {
            gone(tvLabelMyFirstDateIdea)
            gone(tvIdeaCategory)
            gone(tvIdeaLocation)
            gone(tvIdeaDetailAddress)
            gone(tvIdeaContent)

        } else {
            visible(tvLabelMyFirstDateIdea)
            // Only index 0 is shown, and the cast expects the list to hold PerfectDateEntity
            // objects.
            val perfectDateEntity = userEntity.perfectDate[0] as PerfectDateEntity

            //Category
            if (perfectDateEntity.category.isEmpty()) {
                gone(tvIdeaCategory)

            } else {
                visible(tvIdeaCategory)
                tvIdeaCategory.text = "Category: ${perfectDateEntity.category}"
            }
            //Content
            if (perfectDateEntity.content.isEmpty()) {
                gone(tvIdeaContent)

            } else {
                visible(tvIdeaContent)
                tvIdeaContent.text = perfectDateEntity.content
            }

            //Detailed Address
            if (perfectDateEntity.place.isEmpty()) {
                gone(tvIdeaDetailAddress)
            } else {
                visible(tvIdeaDetailAddress)
                tvIdeaDetailAddress.text = "Detailed address: ${perfectDateEntity.place}"
            }

            //Location
            val locationStr =
                getLocationStr(perfectDateEntity.cityName, perfectDateEntity.stateName, perfectDateEntity.countryName)
            // An empty result means city, state and country were all empty, so the view is hidden
            // rather than showing a bare "Location: " prefix.
            if (locationStr.isEmpty()) {
                gone(tvIdeaLocation)
            } else {
                visible(tvIdeaLocation)
                tvIdeaLocation.text = "Location: $locationStr"
            }
        }

    }

    /**
     * Joins the non-empty parts with ", ", adding a separator only once the buffer already holds
     * text. For example, city "", state "Ohio" and country "US" give "Ohio, US", and all three
     * empty give "".
     */
    private fun getLocationStr(city: String = "", state: String, country: String): String {
        val sb = StringBuffer()
        if (!TextUtils.isEmpty(city)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ")
            }
            sb.append(city)
        }
        if (!TextUtils.isEmpty(state)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ")
            }
            sb.append(state)
        }
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ")
            }
            sb.append(country)
        }
        return sb.toString()
    }
}
