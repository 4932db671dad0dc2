/*
 * Binds the header row of a user profile list: the avatar at a caller-given height, name, an
 * age/gender/location line, online and verification badges, match state, headline and an
 * invite-to-post-photo button. All state comes from the mutable constructor properties and
 * matchedExpired, which convert reads on every bind, so the owner changes them and then rebinds
 * the item. Tapping the avatar opens the photo browser with the held photo list, and the invite
 * button calls back to the owner.
 */
package com.ralrofen.user.adapter.userprofile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.router.go
import com.ralrofen.common.router.provider.DiscoverProvider
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R

/**
 * requestProfileSuccess gates the invite button, and inviteUserPostPhotoRequest is run when that
 * button is tapped before any request exists.
 */
class UserProfileAvatarProvider(
    var ivAvatarSupposeHeight: Int,
    var photoBrowserDataSource: ArrayList<PhotoEntity> = arrayListOf(),
    var userEntity: UserEntity = UserEntity(),
    var inviteUserPostPhotoRequest: () -> Unit,
    var requestProfileSuccess: Boolean = false,
    var pageFrom: String?,
) :
    BaseItemProvider<Any>() {

    /**
     * When true, the expired icon shows and the match icon hides, even if both users liked each
     * other.
     */
    var matchedExpired = false

    /**
     * The multi-type adapter sends items of type 1 to this provider.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_user_profile_avatar
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_user_profile_avatar)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val ivMatch = helper.getView<ImageView>(R.id.iv_match)
        val ivMatchExpired = helper.getView<ImageView>(R.id.iv_match_expired)
        val tvSign = helper.getView<TextView>(R.id.tv_sign)
        val tvAgeGenderLocation = helper.getView<TextView>(R.id.tv_age_gender_location)
        val vOnline = helper.getView<View>(R.id.v_online)
        val ivPhotoVerify = helper.getView<ImageView>(R.id.iv_photo_verify)
        val ivGoldVerify = helper.getView<ImageView>(R.id.iv_gold_verify)
        val tvInvitePostPhoto = helper.getView<TextView>(R.id.tv_invite_post_photo)

        // The height is set on every bind, so the avatar ignores the layout's own height.
        ivAvatar.layoutParams.height = ivAvatarSupposeHeight

        ivMatchExpired.visible(matchedExpired)

        tvName.text = userEntity.username

        tvAgeGenderLocation.text = getLocationStr()
        // This hides the line when age, gender and location all produced no text.
        tvAgeGenderLocation.visibility = if (tvAgeGenderLocation.text.isNotEmpty()) View.VISIBLE else View.GONE

        vOnline.visible(userEntity.online == 1)
        ivPhotoVerify.visible(userEntity.isVerified)
        ivGoldVerify.visible(userEntity.isGold)
        ivAvatar.load(userEntity.avatar)

        // Matched means both users liked each other
        ivMatch.visible(userEntity.liked == 1 && userEntity.likedMe == 1 && !matchedExpired)

        tvSign.text = userEntity.headline
        tvSign.visibility = if (userEntity.headline.isNotEmpty()) View.VISIBLE else View.GONE

        initTvInvitePostPhoto(tvInvitePostPhoto)

        ivAvatar.click {
            // An empty avatar has nothing to browse, so the tap is ignored.
            if (userEntity.avatar.isEmpty()) return@click
            go("/common/photoBrowser") {
                withSerializable("photos", photoBrowserDataSource)
                withInt("index", 0)
                withSerializable("user_entity", userEntity)
            }
        }
    }

    private fun initTvInvitePostPhoto(tvInvitePostPhoto: TextView) {
        if (!requestProfileSuccess){
            return
        }
        // The label and the click handler both check hasRequestedPhoto, and the handler checks
        // again at tap time, so a request sent after binding blocks a second one.
        if (userEntity.hasRequestedPhoto()){
            tvInvitePostPhoto.text = R.string.request_sent.string().uppercase()
        }else{
            tvInvitePostPhoto.text = R.string.invite_user_to_post_a_photo.string().uppercase()
        }
        tvInvitePostPhoto.click {
            if (userEntity.hasRequestedPhoto()){
                return@click
            }
            inviteUserPostPhotoRequest()
        }

        // The invite button shows only for users with no photos.
        tvInvitePostPhoto.visible(userEntity.photos.isEmpty())
    }

    /**
     * This joins the parts that are present with a spaced dot divider, so no divider sits at
     * either end; for example, age 0 with a gender and a location gives "gender<divider>location".
     */
    private fun getLocationStr(): String {
        val gender = TypeConfig.instance.typeGender.getValueByKey(userEntity.gender)
        val age = userEntity.age

        val builder = StringBuilder()

        val divider = " ${R.string.dot.string()} "

        // An age of zero or below is left out.
        if (age > 0) {
            builder.append(age)
        }
        if (gender.isNotEmpty()) {
            if (builder.isNotEmpty()) builder.append(divider)
            builder.append(gender)
        }
        var location = ""
        // If no discover service is available, this counts as not searching by current location.
        val isSearchByCurrentLocation = DiscoverProvider.instance.service?.isSearchByCurrentLocation() ?: false
        val isSamePage = pageFrom == "Browse"
        // Only the Browse page under current-location search shows the raw current address; every
        // other case wraps the dotted profile location in the live_in_ string, or shows nothing
        // when that location is empty.
        if (isSearchByCurrentLocation && isSamePage) {
            location = userEntity.curLocation.curAddress
        } else {
            val mLocation = userEntity.location.toDotAddress()
            if (mLocation.isNotEmpty()) {
                location = R.string.live_in_.string(mLocation)
            }
        }
        if (location.isNotEmpty()) {
            if (builder.isNotEmpty()) builder.append(divider)
            builder.append(location)
        }

        return builder.toString()
    }
}
