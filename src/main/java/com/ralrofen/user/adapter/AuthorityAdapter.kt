/*
 * Binds AuthorityItemBean rows into the given layout through BaseQuickAdapter, one title and one
 * content line each.
 */
package com.ralrofen.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.user.R
import com.ralrofen.user.model.AuthorityItemBean

/** The privileges list: title and content of each item. */
class AuthorityAdapter(layoutResId: Int, data: MutableList<AuthorityItemBean>) :
    BaseQuickAdapter<AuthorityItemBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: AuthorityItemBean) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvContent, item.content)
        // A null or empty content hides its view, so a title-only item shows a single line.
        holder.setGone(R.id.tvContent, item.content.isNullOrEmpty())
    }
}
