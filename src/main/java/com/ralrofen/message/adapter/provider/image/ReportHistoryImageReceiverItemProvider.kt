package com.ralrofen.message.adapter.provider.image

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.glideTransform.BlurTransformation
import com.ralrofen.libs.glideTransform.CustomRoundedCorners
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.entity.ReactionInfo
import com.ralrofen.message.msgenum.MessageTypeIdEnum

/**
 * Renders a received image message with a warning overlay, up to three reaction icons and
 * selection state. Data comes from webSocketData when present, else from the item, and both
 * branches run the same steps. A detectedStatus of 1 shows gpWarning, sizes the image with the
 * porn_photo dimensions and adds a blur; otherwise the size comes from the message's width and
 * height through pairWidthAndHeight. Reactions are drawn only when the need_msg_reaction resource
 * flag is true.
 */
class ReportHistoryImageReceiverItemProvider : MessageBaseItemProvider() {
    override val itemViewType =
        MessageTypeIdEnum.IMAGE.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId = R.layout.item_report_history_image_receive
    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        val gpWarning = helper.getView<View>(R.id.gpWarning)
        val radius = context.dimen(R.dimen.message_radius)
        // This is assigned in both branches below before the reaction block reads it. Reading it
        // unassigned would throw.
        lateinit var reactionInfoList: List<ReactionInfo>
        if (item.webSocketData == null) {
            reactionInfoList = item.reactionInfo
            // Only the exact value 1 triggers the warning. Any other status, such as 0 or 2,
            // renders the image normally.
            val isNeedWarning = (item.detectedStatus == 1)
            gpWarning.visible(isNeedWarning)
            val imageConversation = helper.getView<ImageView>(R.id.image_conversation)
            // For a flagged image the message's own dimensions are ignored in favour of the fixed
            // dimen values.
            val (width, height) = if (isNeedWarning) {
                imageConversation.dimen(R.dimen.porn_photo_width) to imageConversation.dimen(R.dimen.porn_photo_height)
            } else {
                item.width.pairWidthAndHeight(item.height)
            }
            // The layout params are set before the load so that the view's box matches the size
            // passed to override below.
            imageConversation.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width
                this.height = height
            }
            // simpleTarget is a request builder, not a target. It is passed to thumbnail so the
            // rounded default drawable shows until the real image finishes loading.
            val simpleTarget = Glide.with(imageConversation.context)
                .load(imageConversation.drawable(com.ralrofen.common.R.drawable.image_upload_default))
                .transform(
                    CustomRoundedCorners(0, radius, radius, radius)
                )

            // override decodes at the computed width and height, and getPhotoOption adds the blur
            // only for flagged images.
            Glide.with(imageConversation.context)
                .load(item.url)
                .transform(getPhotoOption(isNeedWarning))
                .apply(
                    RequestOptions()
                        .override(width, height)
                        .placeholder(imageConversation.drawable(com.ralrofen.common.R.drawable.image_upload_default))
                )
                .thumbnail(simpleTarget)
                .into(imageConversation)
        } else {
            reactionInfoList = item.webSocketData!!.reactionInfo
            val isNeedWarning = item.webSocketData!!.detectedStatus == 1
            gpWarning.visible(isNeedWarning)
            val imageConversation = helper.getView<ImageView>(R.id.image_conversation)
            val (width, height) = if (isNeedWarning) {
                imageConversation.dimen(R.dimen.porn_photo_width) to imageConversation.dimen(R.dimen.porn_photo_height)
            } else {
                item.webSocketData!!.width.pairWidthAndHeight(item.webSocketData!!.height)
            }
            imageConversation.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width
                this.height = height
            }
            val imageConversation1 = helper.getView<ImageView>(R.id.image_conversation)

            val simpleTarget = Glide.with(imageConversation1.context)
                .load(imageConversation1.drawable(com.ralrofen.common.R.drawable.image_upload_default))
                .transform(
                    CustomRoundedCorners(0, radius, radius, radius)
                )

            Glide.with(imageConversation1.context)
                .load(item.webSocketData!!.url)
                .transform(getPhotoOption(isNeedWarning))
                .apply(
                    RequestOptions()
                        .override(width, height)
                        .placeholder(imageConversation1.drawable(com.ralrofen.common.R.drawable.image_upload_default))
                )
                .thumbnail(simpleTarget)
                .into(imageConversation1)
        }

        // 设置表情符号
        val reactionCl: ConstraintLayout = helper.getView(R.id.reactionCl)
        if (boolean(com.ralrofen.common.R.bool.need_msg_reaction)) {//项目是否需要Reaction消息
            val imgReactionFirst: ImageView = helper.getView(R.id.img_reaction_first)
            val imgReactionTwo: ImageView = helper.getView(R.id.img_reaction_two)
            val imgReactionThree: ImageView = helper.getView(R.id.img_reaction_three)
            if (reactionInfoList.isEmpty()) {
                imgReactionFirst.visible(false)
                imgReactionTwo.visible(false)
                imgReactionThree.visible(false)
                reactionCl.background = null
                reactionCl.setPadding(0, 0, 0, 0)
            } else {
                // All three icons are hidden first so that a recycled row does not keep stale
                // icons. The when below then reveals only the ones this list needs.
                imgReactionFirst.visible(false)
                imgReactionTwo.visible(false)
                imgReactionThree.visible(false)
                reactionCl.background = context.drawable(R.drawable.shape_text_left)
                // This applies 8dp of padding on the left, right and bottom, and none on the top.
                reactionCl.setPadding(8.dp2Px(), 0, 8.dp2Px(), 8.dp2Px())
                // Lists of three or more reveal three icons; sizes 1 and 2 reveal that many.
                when (reactionInfoList.size) {
                    in 3..Int.MAX_VALUE -> {
                        // For a list of five, only indices 0, 1 and 2 are shown and the rest are
                        // ignored. An empty list was already handled above, so the when has no
                        // branch for 0.
                        imgReactionFirst.visible(true)
                        imgReactionFirst.setImageDrawable(getReactionDrawable(reactionInfoList[0].type))
                        imgReactionTwo.visible(true)
                        imgReactionTwo.setImageDrawable(getReactionDrawable(reactionInfoList[1].type))
                        imgReactionThree.visible(true)
                        imgReactionThree.setImageDrawable(getReactionDrawable(reactionInfoList[2].type))
                    }

                    2 -> {
                        imgReactionFirst.visible(true)
                        imgReactionFirst.setImageDrawable(getReactionDrawable(reactionInfoList[0].type))
                        imgReactionTwo.visible(true)
                        imgReactionTwo.setImageDrawable(getReactionDrawable(reactionInfoList[1].type))
                    }

                    1 -> {
                        imgReactionFirst.visible(true)
                        imgReactionFirst.setImageDrawable(getReactionDrawable(reactionInfoList[0].type))
                    }
                }
            }
        } else {
            // With the flag off, the container's background and padding are cleared, and the icons
            // are left as the layout has them.
            reactionCl.background = null
            reactionCl.setPadding(0, 0, 0, 0)
        }
        // Both views take item.hasSelected on every bind, so a recycled row never keeps a previous
        // selection.
        helper.getView<ImageView>(R.id.cb_check).isSelected = item.hasSelected
        helper.getView<LinearLayout>(R.id.receive_image).isSelected = item.hasSelected
    }

    /**
     * Builds the transformation chain in order. With the warning on it is CenterCrop, then a
     * 10-pixel blur, then rounding; with it off it is CenterCrop, then rounding. The radius is
     * read from the same dimen used for the thumbnail.
     */
    private fun getPhotoOption(
        isNeedWarning: Boolean,
    ): MultiTransformation<Bitmap> {
        val radius = context.dimen(R.dimen.message_radius)
        val transformationList = mutableListOf<Transformation<Bitmap>>(
            CenterCrop(),
        )
        if (isNeedWarning) {
            transformationList.add(BlurTransformation(pixels = 10))
        }
        transformationList.add(
            CustomRoundedCorners(0, radius, radius, radius),
        )
        return MultiTransformation(transformationList)
    }
}
