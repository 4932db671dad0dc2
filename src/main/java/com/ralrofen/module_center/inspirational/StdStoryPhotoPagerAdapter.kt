/*
 * Pages through a story's attachments, loading each URL with square corners and the default avatar
 * as placeholder. A child-view click gathers every attachment URL in list order and opens a
 * preview dialog at the tapped position, so swiping in the preview follows the same order as the
 * strip.
 */
package com.ralrofen.module_center.inspirational

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.StoryAttachEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.widget.preview.AddPicturePreviewDialog
import com.ralrofen.module_center.R

class StdStoryPhotoPagerAdapter(private val lifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<StoryAttachEntity, BaseViewHolder>(R.layout.item_valuable_idea_photo) {
    override fun convert(holder: BaseViewHolder, item: StoryAttachEntity) {
        val ivPhoto = holder.getView<ImageView>(R.id.ivPhoto)
        ivPhoto.load(
            item.url,
            "option_normal",
            placeholder = com.ralrofen.common.R.drawable.default_avatar,
            radius = 0
        )
    }

    /**
     * Handles child clicks here directly. position indexes into data, which is why the URL list is
     * built in data's order.
     */
    override fun setOnItemChildClick(view: View, position: Int) {
        val list = arrayListOf<String>()
        data.forEach { attach ->
            list.add(attach.url)
        }
        AddPicturePreviewDialog(context, list, position).show()
    }
}
