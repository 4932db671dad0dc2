/*
 * Binds the tab bar that switches a profile's photo list between public, private and luxury
 * sections. The chosen tab is kept in selectType on the provider, so it survives row rebinding.
 * Each click updates it, redraws the check marks and reports the value through sectionClick, while
 * updateSelectType lets callers push a value in from outside.
 */
package com.ralrofen.profile.adapter

import android.annotation.SuppressLint
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.profile.R

class UserProfilePhotoSectionProvider(private val sectionClick: (tab: Int) -> Unit) :
    BaseItemProvider<Any>() {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val llContent = helper.getView<LinearLayout>(R.id.llContent)
        val cbPublic = helper.getView<CheckedTextView>(R.id.cbPublic)
        val cbPrivate = helper.getView<CheckedTextView>(R.id.cbPrivate)
        val cbLuxury = helper.getView<CheckedTextView>(R.id.cbLuxury)
        // The private tab appears only when the user has private photos. The luxury tab appears
        // only when the luxury album is non-empty and the is_show_luxury_photo flag is true.
        val user = (adapter as UserProfileBaseAdapter).user
        cbPrivate.visible(user.hasPrivatePhoto())
        cbLuxury.visible(
            user.luxuryAlbum.size > 0 && boolean(com.ralrofen.common.R.bool.is_show_luxury_photo)
        )
        // With both extra tabs hidden, only the public tab would remain, so the whole bar is
        // hidden.
        if (!cbPrivate.isVisible && !cbLuxury.isVisible) llContent.gone() else llContent.visible(true)
        changeSelectedType(cbPublic, cbPrivate, cbLuxury)
        cbPublic.click {
            selectType = 1
            changeSelectedType(cbPublic, cbPrivate, cbLuxury)
            sectionClick.invoke(selectType)
        }
        cbPrivate.click {
            selectType = 2
            changeSelectedType(cbPublic, cbPrivate, cbLuxury)
            sectionClick.invoke(selectType)
        }
        cbLuxury.click {
            selectType = 5
            changeSelectedType(cbPublic, cbPrivate, cbLuxury)
            sectionClick.invoke(selectType)
        }
    }

    /**
     * Exactly one box is checked when selectType is 1, 2 or 5; any other value leaves all three
     * unchecked.
     */
    private fun changeSelectedType(
        cbPublic: CheckedTextView,
        cbPrivate: CheckedTextView,
        cbLuxury: CheckedTextView
    ) {
        cbPublic.isChecked = selectType == 1
        cbPrivate.isChecked = selectType == 2
        cbLuxury.isChecked = selectType == 5

    }

    /**
     * Parses to 28, the view type the adapter uses to route section rows to this provider.
     */
    override val itemViewType: Int = "28".toInt()

    override val layoutId: Int = R.layout.layout_photo_section

    /**
     * Starts at 1, so the public tab is checked on the first bind.
     */
    private var selectType: Int = 1

    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectType(photoType: Int) {
        if (selectType != photoType) {
            selectType = photoType
            adapter?.notifyDataSetChanged()
        }
    }

}
