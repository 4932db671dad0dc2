/*
 * Fills one reusable info row on a profile, picking its label, icon, content and visibility from a
 * string key passed as the bound item. convert finds the same four views each time and hands them
 * to one of four init helpers. Each helper reads userEntity and hides the layer when it has
 * nothing to show. A key outside the four leaves the views as they were last bound.
 */
package com.ralrofen.user.adapter.userprofile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

class UserProfileOtherInfoProvider(var userEntity: UserEntity = UserEntity()): BaseItemProvider<Any>() {
    override val itemViewType: Int
        get() = 12
    override val layoutId: Int
        get() = R.layout.item_user_profile_other_info

    override fun convert(helper: BaseViewHolder, item: Any) {
        val ivCurrentLocation:ImageView = helper.getView(R.id.iv_content_current_location)
        val tvLabelCurrentLocation:TextView = helper.getView(R.id.tv_label_current_location)
        val tvContentCurrentLocation:TextView = helper.getView(R.id.tv_content_current_location)
        val currentLocationLayer:View = helper.getView(R.id.currentLocationLayer)

        // item is compared by equality with these string constants, so a non-String item matches
        // no branch.
        when(item){
            "CURRENT_LOCATION" ->{ initCurrentLocation(tvContentCurrentLocation,tvLabelCurrentLocation,ivCurrentLocation,currentLocationLayer) }
            "LIVES_IN" ->{ initLivesIn(tvContentCurrentLocation,tvLabelCurrentLocation,ivCurrentLocation,currentLocationLayer) }
            "PREMIUM" ->{ initPremiumVerify(tvContentCurrentLocation,tvLabelCurrentLocation,ivCurrentLocation,currentLocationLayer) }
            "VERIFICATION" ->{ initVerification(tvContentCurrentLocation,tvLabelCurrentLocation,ivCurrentLocation,currentLocationLayer) }
        }

    }

    private fun initCurrentLocation(
        tvContent: TextView,
        tvLabel: TextView,
        iv: ImageView,
        layer: View
    ) {
        tvLabel.text = string(R.string.label_current_location_upper)
        iv.setImageResource(R.drawable.poi_outlined)
        // The address is written before the check, so a hidden row may still hold it.
        tvContent.text = userEntity.curLocation.curAddress
        // Shown only when an address exists and hideCurrentLocation() is false; an empty address
        // hides the row even when hiding is off.
        if(userEntity.curLocation.curAddress.isNotEmpty() && !userEntity.hideCurrentLocation()){
            layer.visible(true)
        } else {
            layer.visible(false)
        }
    }

    private fun initVerification(
        tvContent: TextView,
        tvLabel: TextView,
        iv: ImageView,
        layer: View
    ) {
        tvLabel.text = string(R.string.label_verification)
        iv.setImageResource(R.drawable.photo_verify)
        // Content is written only for verified users; otherwise the layer is hidden, so earlier
        // text stays unseen.
        if(userEntity.isVerified){
            tvContent.text = string(R.string._is_photo_verified, userEntity.username)
        }
        layer.visible(userEntity.isVerified)
    }

    private fun initPremiumVerify(
        tvContent: TextView,
        tvLabel: TextView,
        iv: ImageView,
        layer: View
    ) {
        tvLabel.text = string(R.string.label_premium)
        iv.setImageResource(R.drawable.ic_crow)
        // Same pattern keyed on isGold: premium text and a shown layer only for gold users.
        if(userEntity.isGold){
            tvContent.text = string(R.string._is_premium_activated, userEntity.username)
        }
        layer.visible(userEntity.isGold)
    }

    private fun initLivesIn(
        tvContent: TextView,
        tvLabel: TextView,
        iv: ImageView,
        layer:View
    ) {
        tvLabel.text = string(R.string.label_live_in_upper)
        iv.setImageResource(R.drawable.ic_lives_in)
        // The dotted address is built once and drives both the text and the visibility.
        userEntity.location.toDotAddress().also { address->
            tvContent.text = address
            layer.visible(address.isNotEmpty())
        }
    }



}
