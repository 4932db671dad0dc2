package com.ralrofen.setting.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.CustomWinkEntity
import com.ralrofen.libs.extend.click

/** My custom winks; status 0 marks one still under review. The more icon hands back the row. */
class CustomWinkAdapter(private val onMore: (Int) -> Unit) :
    BaseQuickAdapter<CustomWinkEntity, BaseViewHolder>(R.layout.item_custom_wink) {
    override fun convert(holder: BaseViewHolder, item: CustomWinkEntity) {
        holder.setText(R.id.tv_wink_content, item.content)
            .setGone(R.id.tv_wink_pending, item.status != 0)
        holder.getView<android.view.View>(R.id.iv_wink_more).click { onMore(holder.layoutPosition) }
    }
}
