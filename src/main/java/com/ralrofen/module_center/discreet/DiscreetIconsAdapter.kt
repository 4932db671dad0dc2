/*
 * Shows twelve icon drawables in a grid, marks the row at lastPosition as checked and gates rows
 * from index 6 onward behind gold membership. A list index equals the activity's alias index, so
 * the callback set through setItemClick receives a value the activity can turn straight into an
 * alias name.
 */
package com.ralrofen.module_center.discreet

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.click
import com.ralrofen.module_center.R

class DiscreetIconsAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_discreet_icon) {

    /**
     * Index of the checked row; setDefault updates it.
     */
    private var lastPosition: Int = 0
    private var onItemClick:((position:Int)->Unit)? = null

    init {
        setList(
            listOf(
                R.drawable.plan1, R.drawable.plan2, R.drawable.plan3,
                R.drawable.plan4, R.drawable.plan5, R.drawable.plan6,
                R.drawable.plan7, R.drawable.plan8, R.drawable.plan9,
                R.drawable.plan10, R.drawable.plan11, R.drawable.plan12
            )
        )
    }

    fun setItemClick(onItemClick:(position:Int)->Unit){
        this.onItemClick = onItemClick
    }

    fun setDefault(position: Int) {
        lastPosition = position
        // A full refresh redraws both the previously checked row and the new one.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Icons after the sixth are reserved for gold members.
        val isVip = holder.layoutPosition > 5
        // Only the first row shows the original-icon label.
        holder.setVisible(R.id.tv_original_icon, holder.layoutPosition == 0)
        val isGold = UserManager.instance.user?.isGold == true
        holder.setVisible(R.id.tv_premium, isVip && !isGold)
        val view = holder.getView<ImageView>(R.id.iv_check)
        val ivDiscreetIcon = holder.getView<ImageView>(R.id.iv_discreet_icon)
        ivDiscreetIcon.setImageResource(item)
        if (holder.layoutPosition == lastPosition) {
            view.setImageResource(com.ralrofen.common.R.drawable.icon_checkbox_selected)
        } else {
            view.setImageResource(com.ralrofen.common.R.drawable.icon_checkbox_unselected)
        }
        // A fresh listener is attached on each bind; it reads layoutPosition at click time.
        // Non-gold users tapping a premium row go to the upgrade screen and the callback is not
        // invoked.
        holder.itemView.click {
            if (isVip && !isGold){
                goUpgrade(
                    from = "discreet_ps_icons_guest_pay_success"
                )
            }else{
                onItemClick?.invoke(holder.layoutPosition)
            }
        }
    }
}
