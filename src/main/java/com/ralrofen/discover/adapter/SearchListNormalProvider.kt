/*
 * Binds a search-list user row. It builds a location text and sets the name, age and gender line,
 * the online dot, the like icon and the photo count. It then loads either the avatar alone or the
 * avatar plus the second and third photos. Every image goes through loadIv, which uses Glide to
 * center-crop the image and round the chosen corners.
 */
package com.ralrofen.discover.adapter

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.BrowseLocationType
import com.ralrofen.common.data.FilterManager
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.UserHelper
import com.ralrofen.discover.R
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.glideTransform.CustomRoundedCorners

class SearchListNormalProvider : BaseItemProvider<ListUserEntity>() {

    /**
     * An adapter's getItemType must return this value for this provider to be picked;
     * WanderAroundFragment's adapter returns 1 for every row.
     */
    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_search_list

    override fun convert(helper: BaseViewHolder, item: ListUserEntity) {

        val location = item.location
        val curLocation = item.curLocation

        val calAddress = location.toDotAddress()
        val calCurAddress = curLocation.curAddress
        // With the current-location filter, the current address is used only when it is non-empty
        // and hiddenCurrentLocation is 0. Otherwise the dotted home address is used. When neither
        // applies, an empty string is passed to getAddress2Age2Gender.
        val address = if (FilterManager.getInstance().filterEntity.locationType == BrowseLocationType.CURRENT_LOCATION) {
            if (calCurAddress.isNotEmpty() && item.hiddenCurrentLocation == 0) calCurAddress else ""
        } else if (calAddress.isNotEmpty()) calAddress else ""

        helper.getView<ImageView>(R.id.iv_like).visible(item.liked == 0)

        helper.setText(R.id.tv_user_name, StringUtils.deleteSugar(item.username))
        helper.setText(R.id.tv_age, UserHelper.getAddress2Age2Gender(address, item.age, item.gender))

        val onLineTag = helper.getView<View>(R.id.tag_online)
        // The first true branch wins, so a user flagged both online and recently online gets the
        // online shape. If neither flag is set, the background is left unchanged, but the tag is
        // hidden below in that case.
        when (true) {
            item.isOnline -> onLineTag.background = onLineTag.context.drawable(R.drawable.shape_online)
            item.isOnLineRecently -> onLineTag.background = onLineTag.context.drawable(R.drawable.shape_online_recent)
            else -> {}
        }

        onLineTag.visible((item.isOnline || item.isOnLineRecently) && !item.isHideProfile && !item.isBlockedMe && !item.hideOnline())

        helper.getView<TextView>(R.id.photo_num).text = item.photoCnt.toString()
        helper.setGone(R.id.photo_num_lyt, item.photoCnt <= 0)

        val photoSecond = helper.getView<ImageView>(R.id.photo_second)
        val photoThird = helper.getView<ImageView>(R.id.photo_third)
        val spaceHead = helper.getView<Space>(R.id.space_header)
        val headerIv = helper.getView<ImageView>(R.id.iv_header)

        val radius = context.dimen(R.dimen.size_6dp)

        // At least three photos are needed because indices 1 and 2 are read; photo 0 is not shown
        // and the avatar takes its place. With the strip, the avatar rounds only its top-left
        // corner and the second photo only its top-right corner.
        if (item.photos?.isNotEmpty() == true && item.photos.size >= 3) {
            loadIv(headerIv, item.avatar, radius)
            photoSecond.visible()
            photoThird.visible()
            spaceHead.visible()
            loadIv(photoSecond, item.photos[1].url, 0, radius)
            loadIv(photoThird, item.photos[2].url)
        } else {
            // With the avatar alone, both of its top corners are rounded.
            loadIv(headerIv, item.avatar, radius, radius)
            photoSecond.gone()
            photoThird.gone()
            spaceHead.gone()
        }
    }

    /**
     * Cropping happens before rounding, so the corners are cut from the final shape. RGB_565 uses
     * two bytes per pixel instead of four, and the default avatar shows while the image loads. A
     * radius of 0 leaves that corner square.
     */
    private fun loadIv(
        iv: ImageView,
        url: String,
        topLeftRadius: Int = 0,
        topRightRadius: Int = 0,
        bottomLeftRadius: Int = 0,
        bottomRightRadius: Int = 0
    ) {
        val transform =
            MultiTransformation(CenterCrop(), CustomRoundedCorners(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius))
        Glide.with(iv.context).load(url)
            .format(DecodeFormat.PREFER_RGB_565)
            .transform(transform)
            .apply(RequestOptions().placeholder(iv.context.drawable(com.ralrofen.common.R.drawable.default_avatar))).into(iv)

    }
}
