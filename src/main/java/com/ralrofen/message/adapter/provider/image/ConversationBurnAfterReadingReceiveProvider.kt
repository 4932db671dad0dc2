/*
 * Renders a received burn-after-reading image message. The image URL and bolt info come from
 * webSocketData when present, else from the item. A positive oppositeReadTime selects the
 * destroyed state. In that state the real URL is never loaded: a fixed background drawable is
 * blurred and mosaicked and shown with the after-burn icon and text. Otherwise the real image
 * loads blurred only, with the before-burn icon and the tap-to-view prompt. Both states show
 * image_upload_default while loading.
 */
package com.ralrofen.message.adapter.provider.image

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.glideTransform.BlurTransformation
import com.ralrofen.libs.glideTransform.CustomRoundedCorners
import com.ralrofen.libs.glideTransform.MosaicTransformation
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

class ConversationBurnAfterReadingReceiveProvider : MessageBaseItemProvider() {

    override val itemViewType =
        MessageTypeIdEnum.MESSAGE_TYPE_BOLT.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId = R.layout.item_conversation_burn_after_reading_receive

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        // The radius is read once and reused for the rounded corners in both branches.
        val radius = context.dimen(R.dimen.message_radius)
        val imageView = helper.getView<ImageView>(R.id.image_conversation_burn_receive)
        val ivBurnTips = helper.getView<ImageView>(R.id.iv_burn_tips)
        val tvBurnTips = helper.getView<TextView>(R.id.tv_burn_tips)

        val localImageUrl = if (item.webSocketData == null) item.url else item.webSocketData!!.url
        val xInfoLocalBoltInfo =
            if (item.webSocketData == null) item.xInfoLocalBoltInfo() else item.webSocketData!!.xInfoLocalBoltInfo()
        // Any value above zero counts as already read and switches to the destroyed state, while
        // zero keeps the viewable state.
        if (xInfoLocalBoltInfo.oppositeReadTime > 0L) {
            // MultiTransformation applies its steps in order. The crop runs first so blur and
            // mosaic work on the cropped bitmap, and rounding runs last so the corners are cut
            // after the effects.
            val blotIvOptions: MultiTransformation<Bitmap> =
                MultiTransformation(
                    CenterCrop(),
                    BlurTransformation(),
                    MosaicTransformation(12),
                    CustomRoundedCorners(0, radius, radius, radius)
                )
            // Both branches set the icon, the text and the image on every bind, so a recycled row
            // never keeps the other state.
            ivBurnTips.setImageResource(com.ralrofen.common.R.drawable.icon_message_burn_after)
            tvBurnTips.text = string(R.string.photo_has_been_destroyed)
            // This loads a local drawable rather than localImageUrl, so the picture itself is not
            // fetched once it has been read.
            Glide.with(context)
                .load(com.ralrofen.common.R.drawable.bg_message_blot_iv)
                .transform(blotIvOptions)
                .apply(
                    RequestOptions()
                        .placeholder(
                            context.drawable(com.ralrofen.common.R.drawable.image_upload_default)
                        )
                )
                .into(imageView)
        } else {
            // This branch has no mosaic step, so the unread picture is only blurred.
            val blotIvOptions: MultiTransformation<Bitmap> =
                MultiTransformation(
                    CenterCrop(),
                    BlurTransformation(),
                    CustomRoundedCorners(0, radius, radius, radius)
                )

            ivBurnTips.setImageResource(com.ralrofen.common.R.drawable.icon_message_burn_before)
            tvBurnTips.text = string(R.string.click_to_view_for_3_seconds)
            Glide.with(context)
                .load(localImageUrl)
                .transform(blotIvOptions)
                .apply(
                    RequestOptions().placeholder(
                        context.drawable(com.ralrofen.common.R.drawable.image_upload_default)
                    )
                ).into(imageView)
        }
    }
}
