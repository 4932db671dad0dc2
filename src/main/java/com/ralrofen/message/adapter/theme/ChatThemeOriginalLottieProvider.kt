/*
 * Binds one chat background entry of view type 5000 whose preview is a Lottie animation, with a
 * tip counting original themes plus Lottie themes and two mask views marking the item whose
 * attachId equals backgroundAttachId.
 */
package com.ralrofen.message.adapter.theme

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ChatBackgroundListEntity
import com.ralrofen.libs.extend.string
import com.ralrofen.message.ChatBackgroundListManager
import com.ralrofen.message.R

class ChatThemeOriginalLottieProvider(
    private val backgroundAttachId: String,
    private val goneThemeTips: Boolean = false
) : BaseItemProvider<ChatBackgroundListEntity>() {
    override val layoutId: Int = R.layout.adapter_chat_theme_origin_lottie
    override val itemViewType: Int = 5000

    override fun convert(helper: BaseViewHolder, item: ChatBackgroundListEntity) {
        // The count is recomputed on every bind from both lists, e.g. 6 original themes and 3
        // Lottie entries give 9.
        val size =
            ChatBackgroundListManager.instance.getOriginTheme().size + ChatBackgroundListManager.instance.createLottieList().size
        helper.setText(R.id.tvThemeTips, string(R.string.themes, size))
        helper.setGone(R.id.tvThemeTips, goneThemeTips)
        // Items with an empty lottieJsonPath get neither an animation nor any mask update.
        if (item.lottieJsonPath.isNotEmpty()) {
            helper.getView<LottieAnimationView>(R.id.iv_photo).run {
                setAnimation(item.lottieJsonPath)
            }
            helper.setVisible(R.id.imgMask, backgroundAttachId == item.attachId)
            helper.setVisible(R.id.ivMask, backgroundAttachId == item.attachId)
        }
    }
}
