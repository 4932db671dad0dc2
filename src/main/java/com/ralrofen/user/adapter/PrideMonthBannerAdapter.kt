/*
 * Feeds banner pages of PrideMonthBannerEntity. Each page is one TextView made in code that fills
 * the page, with the entity's drawable behind its text.
 */
package com.ralrofen.user.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.PrideMonthBannerEntity
import com.youth.banner.adapter.BannerAdapter

/** Pride-month pages: a text over its background picture. */
class PrideMonthBannerAdapter(private val context: Context, list: List<PrideMonthBannerEntity>) :
    BannerAdapter<PrideMonthBannerEntity, RecyclerView.ViewHolder>(list) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply {
            // RecyclerView.LayoutParams with MATCH_PARENT both ways, so each banner page is
            // filled.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }) {}

    override fun onBindView(holder: RecyclerView.ViewHolder, data: PrideMonthBannerEntity, position: Int, size: Int) {
        (holder.itemView as TextView).apply {
            // background is a drawable resource id.
            setBackgroundResource(data.background)
            text = data.content
        }
    }
}
