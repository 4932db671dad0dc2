/*
 * Holds three adapters for the payment screens: a banner pager of benefit cards, and a grid and a
 * vertical list of plans. Both plan lists bind SkuShowTextBean rows and mark the chosen row
 * through the view's selected state.
 */
package com.ralrofen.payment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.payment.R
import com.ralrofen.payment.modle.PaymentBannerBean
import com.ralrofen.payment.modle.SkuShowTextBean
import com.youth.banner.adapter.BannerAdapter

/** Benefit banners: icon, title and text. */
class PaymentBannerMMAdapter(private val context: Context, list: List<PaymentBannerBean>) :
    BannerAdapter<PaymentBannerBean, RecyclerView.ViewHolder>(list) {
    /**
     * RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated card.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_payment_banner_mm, parent, false)) {}

    override fun onBindView(holder: RecyclerView.ViewHolder, data: PaymentBannerBean, position: Int, size: Int) = holder.itemView.run {
        // An icon of 0 means none, and the image view is then left untouched.
        if (data.icon != 0) findViewById<ImageView>(R.id.ivBannerIcon).setImageResource(data.icon)
        findViewById<TextView>(R.id.tvBannerTitle).text = data.title
        findViewById<TextView>(R.id.tvBannerContent).text = data.content
    }
}

/** A plan in the 3-column grid; [showSave] adds the saving to the per-month price. */
class PaymentItemAdapter(layout: Int, list: List<SkuShowTextBean>, private val showSave: Boolean) :
    BaseQuickAdapter<SkuShowTextBean, BaseViewHolder>(layout, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: SkuShowTextBean) {
        // An empty topTip hides its label. With showSave and a non-empty paySave, both texts share
        // the month price label with a space between them; for example $4.99 and Save 50% become
        // "$4.99 Save 50%".
        holder.setText(R.id.tvTopTip, item.topTip).setGone(R.id.tvTopTip, item.topTip.isEmpty())
            .setText(R.id.tvPayTime, item.payTime).setText(R.id.tvPrice, item.paySumPrice)
            .setText(R.id.tvMoPrice, if (showSave && item.paySave.isNotEmpty()) "${item.payMoPrice} ${item.paySave}" else item.payMoPrice)
        // Lets the layout's selector drawables show the chosen plan.
        holder.itemView.isSelected = item.select
    }
}

/** A plan in the vertical list. */
class PaymentItemMMAdapter(layout: Int, list: List<SkuShowTextBean>) :
    BaseQuickAdapter<SkuShowTextBean, BaseViewHolder>(layout, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: SkuShowTextBean) {
        // Here the saving has its own label, hidden when empty, and the month price uses the MM
        // format text.
        holder.setText(R.id.tvTopTip, item.topTip).setGone(R.id.tvTopTip, item.topTip.isEmpty())
            .setText(R.id.tvPayTime, item.payTime).setText(R.id.tvPrice, item.paySumPrice)
            .setText(R.id.tvMoPrice, item.payMoPriceMMFormat).setText(R.id.tvSave, item.paySave)
            .setGone(R.id.tvSave, item.paySave.isEmpty())
        holder.itemView.isSelected = item.select
    }
}
