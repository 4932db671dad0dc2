/*
 * Binds one chat background entry of view type 2: a tip with the number of custom themes held by
 * ChatBackgroundListManager, the item's image loaded from its url, and a selection marker shown
 * only when the item's attachId equals backgroundAttachId.
 */
package com.ralrofen.message.adapter.theme

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ChatBackgroundListEntity
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.string
import com.ralrofen.message.ChatBackgroundListManager
import com.ralrofen.message.R

class ChatThemeCustomEntranceAdapter(
    private val backgroundAttachId: String,
    private val ThemeTips: Boolean = false
) : BaseItemProvider<ChatBackgroundListEntity>() {
    override val layoutId: Int = R.layout.adapter_chat_theme_custom_entrance
    override val itemViewType: Int = 2

    override fun convert(helper: BaseViewHolder, item: ChatBackgroundListEntity) {
        val size = ChatBackgroundListManager.instance.getCustomTheme().size
        helper.setText(R.id.tvThemeTips, string(R.string.my_themes, size))
        helper.getView<ImageView>(R.id.iv_photo)
            .load(item.url)
        helper.setVisible(R.id.gpSelect, backgroundAttachId == item.attachId)
        // Passing true for ThemeTips hides the tip entirely, while false leaves it shown.
        helper.setGone(R.id.tvThemeTips, ThemeTips)
    }
}
