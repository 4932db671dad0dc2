/*
 * Lists users with access to the private album: each row has a circular avatar, the name, and an
 * unshare label that calls onMore with the row's index into data.
 */
package com.ralrofen.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ManagePhotoUserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R

/** The users who may see my private album; the second line opens [onMore] for the row. */
class SharedPhotoAccessAdapter(layoutResId: Int, private val onMore: (Int) -> Unit) :
    BaseQuickAdapter<ManagePhotoUserEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ManagePhotoUserEntity) {
        load(holder.getView<ImageView>(R.id.iv_avatar), item.avatar, isCircle = true)
        holder.setText(R.id.tv_name, item.username).setText(R.id.tv_content, string(R.string.label_unshare))
        // bindingAdapterPosition counts header views, so subtracting headerLayoutCount gives the
        // data index: with one header, the first user is 0.
        holder.getView<android.view.View>(R.id.tv_content).setOnClickListener { onMore(holder.bindingAdapterPosition - headerLayoutCount) }
    }
}
