/*
 * Maps each row's userId to a view type and lets three providers draw the rows. The banner ids go
 * to type 2, "-1" to type 5 and any other id to type 1. The banner provider picks its text and
 * click action from the id.
 */
package com.ralrofen.discover.adapter

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.click

/**
 * The browse rows: users, the blurred certified banner ("-1"), and the other rows of negative ids:
 * upgrade banners ("-10".."-12"), renewal ("-13", runs onRenew) and the end of the list ("-2", "-7").
 */
class SearchListAdapter(fragment: Fragment, private val onRenew: () -> Unit) : BaseProviderMultiAdapter<ListUserEntity>() {
    /**
     * The providers must claim the type numbers that getItemType returns; BannerProvider claims 2.
     */
    init {
        addItemProvider(SearchListNormalProvider())
        addItemProvider(CertifiedListBlurProvider())
        addItemProvider(BannerProvider())
    }

    override fun getItemType(data: List<ListUserEntity>, position: Int) = when (data[position].userId) {
        "-1" -> 5
        "-2", "-7", "-10", "-11", "-12", "-13" -> 2
        else -> 1
    }

    private inner class BannerProvider : BaseItemProvider<ListUserEntity>() {
        override val itemViewType = 2
        override val layoutId = R.layout.item_search_banner

        override fun convert(helper: BaseViewHolder, item: ListUserEntity) {
            val banner = helper.getView<TextView>(R.id.tvBanner)
            // A click handler is set on every bind, an empty one for the end rows, because holders
            // are reused and a row would otherwise keep the handler of the row it last showed.
            when (item.userId) {
                "-2", "-7" -> banner.setText(R.string.browse_banner_end).also { banner.click { } }
                "-13" -> banner.setText(R.string.browse_banner_renew).also { banner.click { onRenew() } }
                else -> banner.setText(R.string.browse_banner_upgrade).also { banner.click { goUpgrade(pageEntrance = "Browse_Banner") } }
            }
        }
    }
}
