/*
 * Binds wedding-planner entries into list rows that show the name, phone, link, location and a
 * description. When the list holds more than one entry, the description collapses to five lines
 * behind a "more" control. convert fills each row and adds a global layout listener that makes the
 * collapse decision once the line count is known. The listener is kept in the description view's
 * tag, so the next bind and onViewDetachedFromWindow can remove it. When the row at position 0
 * attaches, a shared Timer starts cycling its bottom tip's background, and timerHolder lets only
 * that row's detach cancel it.
 */
package com.ralrofen.module_center.wedding

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.PhoneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.WeddingEntity
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R
import java.util.Timer
import java.util.TimerTask

class UnscaleWeddingAdapter(
    val clickHere: () -> Unit,
) : BaseQuickAdapter<WeddingEntity, BaseViewHolder>(R.layout.item_unscale_wedding_view) {

    override fun convert(holder: BaseViewHolder, item: WeddingEntity) {
        val weddingShopName = holder.getView<TextView>(R.id.weddingShopName)
        val weddingShopPhone = holder.getView<TextView>(R.id.weddingShopPhone)
        val weddingShopNet = holder.getView<TextView>(R.id.weddingShopNet)
        val weddingShopLocation = holder.getView<TextView>(R.id.weddingShopLocation)
        val description = holder.getView<TextView>(R.id.description)
        val moreDescriptionView = holder.getView<RelativeLayout>(R.id.moreDescriptionView)
        val moreDescription = holder.getView<TextView>(R.id.moreDescription)
        val bottomTip = holder.getView<TextView>(R.id.bottomTip)
        weddingShopName.text = item.subject
        weddingShopPhone.text = item.phone
        weddingShopNet.text = item.officalUrl
        weddingShopLocation.text = "${item.address.city}, ${item.address.state}"

        description.text =
            item.description.replace("\r\n", "").replace("whose", " whose")
        // Recycled views may still carry the 5-line cap from an earlier bind, so the cap is lifted
        // first to let the listener see the full line count.
        description.maxLines = Integer.MAX_VALUE

        //bind bottom tip
        bottomTip.visible(item.address.city == "New York" && holder.bindingAdapterPosition == 0)
        moreDescription.visible()
        moreDescriptionView.visible(data.size > 1)
        // A recycled view still holds the listener from its previous bind, and removing it keeps
        // listeners from piling up on the observer.
        removeLayoutListener(description)
        // This runs after layout, when lineCount is real. With three entries and a 7-line text,
        // the text is cut to 5 lines and the "more" row is shown. A 4-line text hides the row.
        // With a single entry, the text always stays at full length.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (data.size > 1) {
                if (description.lineCount > 5 && moreDescription.isVisible) {
                    description.maxLines = 5
                    moreDescriptionView.visible()
                } else moreDescriptionView.gone()
            } else if (description.maxLines != Integer.MAX_VALUE)
                description.maxLines = Integer.MAX_VALUE
        }
        // The tag is the only handle that removeLayoutListener has on this listener later.
        description.setTag(R.id.description, layoutListener)
        description.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        weddingShopNet.click {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(item.officalUrl)
            // If no app can open the link, the exception is caught and the tap does nothing.
            try {
                it.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
        // Hiding moreDescription also makes the listener's isVisible check fail, so later layouts
        // keep the text expanded until the next bind makes it visible again.
        moreDescription.click {
            description.ellipsize = null
            description.maxLines = Integer.MAX_VALUE
            it.gone()
            moreDescriptionView.gone()
        }
        weddingShopPhone.click {
            PhoneUtils.dial(item.phone)
        }
    }

    /**
     * Every row gets the add-info text when it attaches, and only the row at position 0 also
     * starts the tip colour timer.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.bindingAdapterPosition == 0) {
            showAddInfo(holder, context)
            changeBottomTipBg(holder, context)
        } else {
            showAddInfo(holder, context)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The row is still attached here, so its layout listener comes off the window's observer.
        holder.getViewOrNull<TextView>(R.id.description)?.let(::removeLayoutListener)
        // Only the row that started the timer stops it here.
        if (holder !== timerHolder) return
        timer?.cancel()
    }

    /** Takes off the layout listener that the last bind left on [description]. */
    private fun removeLayoutListener(description: TextView) {
        (description.getTag(R.id.description) as? ViewTreeObserver.OnGlobalLayoutListener)?.let {
            description.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    /**
     * There is one timer per adapter, and starting a new one cancels the old one.
     */
    private var timer: Timer? = null
    /**
     * This records which row started the timer, so detaching any other row leaves the timer
     * running.
     */
    private var timerHolder: BaseViewHolder? = null
    private fun changeBottomTipBg(holder: BaseViewHolder, context: Context) {
        val bottomTip = holder.getView<TextView>(R.id.bottomTip)
        val bgColors = mutableListOf("#707E69", "#725F53", "#9C8F87")
        // The tick count wraps through 0, 1, 2, so the ticks at 0 s, 6 s, 12 s and 18 s use
        // colours 0, 1, 2 and then 0 again.
        var i = 0
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        timerHolder = holder
        // cycles the tip background through bgColors every 6 seconds
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so it stops itself once the Activity
                // is finishing or destroyed.
                if ((context as Activity).isFinishing || context.isDestroyed) {
                    newTimer.cancel()
                    return
                }
                (context as Activity).runOnUiThread {
                    bottomTip.setBackgroundColor(Color.parseColor(bgColors[i % bgColors.size]))
                    i = (i + 1) % bgColors.size
                }
            }
        }, 0, 6000)

    }


    /**
     * Rebuilds the prompt text with a tappable "Click Here" span that calls clickHere.
     */
    private fun showAddInfo(holder: BaseViewHolder, context: Context) {
        val underLine = holder.getView<View>(R.id.under_line)
        val addInfo = holder.getView<TextView>(R.id.add_info)


        addInfo.buildSpannableString {
            addText(
                "Are you an upscale wedding planner? Do you have an upscale wedding planner that you recommend? ",
                true
            )
            addText("Click Here", true) {
                config(context.color(com.ralrofen.common.R.color.text_theme), true, false) {
                    clickHere.invoke()
                }
            }
            addText("to submit your information.", true)
        }

        // Only the last row shows the underline and the prompt. With 3 entries, only position 2
        // does.
        underLine.visible(holder.bindingAdapterPosition == data.size - 1)
        addInfo.visible(holder.bindingAdapterPosition == data.size - 1)
    }
}
