/*
 * Binds each draft bottle into a row showing a name, a preview line, an avatar, an unread count, a
 * tap target that opens the reply screen and a swipe-to-delete menu. What the preview and avatar
 * show, and what they do on click, is chosen per item. The choice depends on whether the current
 * user owns the bottle and on whether the other side is anonymous. Deletion is handed to whoever
 * created the adapter, through the delete callback, and the row's swipe menu is closed afterwards.
 */
package com.ralrofen.module_center.bottle

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.DraftBottleEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.widget.ConversationSwipeMenuLayout
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

class MyBottleAdapter(val delete: (DraftBottleEntity) -> Unit) : BaseQuickAdapter<DraftBottleEntity, BaseViewHolder>(R.layout.bottle_mine_item) {
    override fun convert(holder: BaseViewHolder, item: DraftBottleEntity) {
        holder.getView<TextView>(R.id.name).text = item.otherName

        // The preview line is chosen in order: the unavailable-user label first, then the
        // description when there is no last message, and otherwise the last message. For example,
        // an available user with lastMessage "" shows descr.
        if (item.isUnavaiableUser()) {
            holder.getView<TextView>(R.id.lastMessage).text = "(Unavailable user)"
        } else if (item.lastMessage.isEmpty()) {
            holder.getView<TextView>(R.id.lastMessage).text = item.descr
        } else {
            holder.getView<TextView>(R.id.lastMessage).text = item.lastMessage
        }

        val ivHead = holder.getView<ImageView>(R.id.header)

        if (item.isSelfOwner() && item.receiverAnonymous == "1") {//我是主人，且他是匿名
            //load anonymous icon
            ivHead.setImageResource(item.getReceiverAnonymousIcon())
            // The empty handler replaces any listener left on a recycled row, so tapping an
            // anonymous avatar does nothing instead of opening a profile.
            ivHead.click { }
        }else if (!item.isSelfOwner() &&  item.ownerAnonymous == "1"){
            //load anonymous icon
            ivHead.setImageResource(item.getOwnerAnonymousIcon())
            ivHead.click { }
        }  else {
            ivHead.load(item.bottleIcon?.url, "option_circle")
            ivHead.click {
                // Profile navigation is skipped when otherId is empty.
                if (item.otherId.isNotEmpty()) goProfile(userId = item.otherId, fromPage = "bottle")
            }
        }
        val cntView = holder.getView<TextView>(R.id.newMessage)
        // The badge is hidden only when the count is exactly the string "0", so an empty string
        // still shows an empty badge.
        cntView.visible(item.unSeeCnt != "0")
        cntView.text = item.unSeeCnt


        holder.getView<View>(R.id.container).click {
            // The whole entity is passed to the reply screen under "key_bottle_draft", which
            // requires it to be serializable.
            if (item.otherId.isNotEmpty()) go("/tabAppCenter/draftReply") {
                withSerializable("key_bottle_draft", item)
            }
        }

        val swipeMenu = holder.getView<ConversationSwipeMenuLayout>(R.id.csMine)
        // Swiping, and with it the delete button, is enabled only for bottles the current user
        // does not own.
        swipeMenu.setSwipeEnable(!item.isSelfOwner())

        holder.getView<View>(R.id.llDelete).click {
            delete(item)
            // The menu closed here is the one captured for this holder when the row was bound.
            swipeMenu.quickClose()
        }
    }

}
