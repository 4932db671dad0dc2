/*
 * Binds one row of item view type 5 in a provider-based adapter: the avatar is loaded blurred with
 * rounded corners, and the certified badge is hidden or shown according to a boolean resource.
 */
package com.ralrofen.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.discover.R
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.dimen

class CertifiedListBlurProvider : BaseItemProvider<ListUserEntity>() {

    override val itemViewType: Int = 5
    override val layoutId: Int = R.layout.item_certified_list

    override fun convert(helper: BaseViewHolder, item: ListUserEntity) {

        val iv_header = helper.getView<ImageView>(R.id.ivHeader)

        //毛玻璃处理
        iv_header.load(item.avatar, blur = true, cornerRadius = iv_header.dimen(R.dimen.fillet_radius_browse))
        // setGone hides the badge when that bool resource is true, so the badge is visible only
        // when it is false.
        helper.setGone(R.id.ivCertified, boolean(R.bool.browse_need_verified_list_by_gender))

    }
}
