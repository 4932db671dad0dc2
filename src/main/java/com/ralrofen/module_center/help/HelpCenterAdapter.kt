/*
 * Binds each help-center entry to one list row. Each row shows an avatar, a name, a location line,
 * expandable text, and like and comment counts, and its taps open a profile, a detail screen or a
 * bottom menu. A like tap changes the row and the entry's voted and likeCnt together, then like()
 * sends the request. If the request fails, like() reverses those fields and rebinds the row. The
 * bottom menu passes the entry back to the goBlock and goReport callbacks supplied by whoever owns
 * the adapter.
 */
package com.ralrofen.module_center.help

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ItemHelpCenterEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.module_center.R

/**
 * goBlock and goReport receive the row's entry when the matching item is picked in the bottom menu
 * built by showBottomDialog.
 */
class HelpCenterAdapter(
    private val goBlock: (ItemHelpCenterEntity) -> Unit,
    private val goReport: (ItemHelpCenterEntity) -> Unit
) : BaseQuickAdapter<ItemHelpCenterEntity, BaseViewHolder>(R.layout.item_help_center) {

    /**
     * Runs every time a row is bound or rebound, so each listener is set again here and captures
     * the entry now shown in that row.
     */
    override fun convert(holder: BaseViewHolder, item: ItemHelpCenterEntity) {
        val icAvatar: ImageView = holder.getView(R.id.ic_avatar)
        val tvUsername: TextView = holder.getView(R.id.tv_username)
        val icGold: ImageView = holder.getView(R.id.ic_gold)
        val icVerified: ImageView = holder.getView(R.id.ic_verified)
        val icCertified: ImageView = holder.getView(R.id.ic_certified)
        val icMore: ImageView = holder.getView(R.id.ic_more)
        val tvInfo: TextView = holder.getView(R.id.tv_info)
        val tvContent: ExpandableTextView = holder.getView(R.id.tv_content)
        val icLike: ImageView = holder.getView(R.id.ic_like)
        val tvLikeCount: TextView = holder.getView(R.id.tv_like_count)
        val icComment: ImageView = holder.getView(R.id.ic_comment)
        val tvCommentCount: TextView = holder.getView(R.id.tv_comment_count)

        icAvatar.load(item.avatar, "option_circle")
        icAvatar.click {
            go("/profile/userProfile") {
                withString("profile_user_id", item.userId)
            }
        }
        tvUsername.text = item.username
        if ("1" == item.member) {
            icGold.gone()
        } else {
            icGold.gone()
        }
        if (item.verifiedIncome == 1) {
            icCertified.gone()
        } else {
            icCertified.gone()
        }
        if (item.verified == 1) {
            icVerified.gone()
        } else {
            icVerified.gone()
        }
        // The more icon appears only when the entry's userId differs from the signed-in user's;
        // with no user signed in it is compared against null.
        icMore.visible(item.userId != UserManager.getInstance().user?.userId)
        icMore.click {
            showBottomDialog(item)
        }
        tvInfo.text = buildInfo(item)
        tvContent.setOriginalText(item.help)
        tvLikeCount.text = item.likeCnt.toString()
        // A zero count is made invisible rather than gone, so the layout keeps its space.
        if (item.likeCnt > 0) {
            tvLikeCount.visible()
        } else {
            tvLikeCount.invisible()
        }
        icLike.isSelected = item.voted == 1
        icLike.click {
            // The flipped selection decides the request: an unliked entry with likeCnt 3 becomes
            // selected with likeCnt 4 and sends type 1.
            icLike.isSelected = !icLike.isSelected
            // 1 = like, 2 = unlike
            var type = 1
            if (icLike.isSelected) {
                item.voted = 1
                item.likeCnt++
            } else {
                item.voted = 0
                item.likeCnt--
                type = 2
            }
            // A count that drops below zero keeps the old text. Visibility follows the new count.
            if (item.likeCnt >= 0) {
                tvLikeCount.text = item.likeCnt.toString()
            }
            if (item.likeCnt > 0) tvLikeCount.visible() else tvLikeCount.invisible()
            // The request goes out after the row and entry are already updated, so the screen
            // changes before the server answers.
            like(type, item)
        }
        tvCommentCount.text = item.commentCnt.toString()
        if (item.commentCnt > 0) {
            tvCommentCount.visible()
        } else {
            tvCommentCount.invisible()
        }
        icComment.click {
            go("/tabAppCenter/help_center_detail") {
                // The detail screen receives the whole entry serialized as JSON, not just an id.
                withString("Help_center_entity", JsonUtil.toJson(item))
            }
        }
    }

    /**
     * Joins city, state and country code, skipping any part that is empty, "NA" or "N/A". For
     * example, "Austin", "TX" and "US" give "Austin, TX, US". Separators are added before each
     * later part whether or not the city was written, so an empty city gives ", TX, US".
     */
    private fun buildInfo(item: ItemHelpCenterEntity): String {
        val stringBuilder = StringBuilder()
        if (item.city.isNotEmpty()
                && item.city != "NA" && item.city != "N/A"
        ) {
            stringBuilder.append(item.city)
        }
        if (item.stateAbbr.isNotEmpty()
                && item.stateAbbr != "NA" && item.stateAbbr != "N/A"
        ) {
            stringBuilder.append(", ")
            stringBuilder.append(item.stateAbbr)
        }
        if (item.countCode.isNotEmpty()
                && item.countCode != "NA" && item.countCode != "N/A"
        ) {
            stringBuilder.append(", ")
            stringBuilder.append(item.countCode)
        }
        return stringBuilder.toString()
    }

    /**
     * Builds a menu with block, report and cancel entries; picking block or report only calls the
     * matching constructor callback.
     */
    private fun showBottomDialog(item: ItemHelpCenterEntity) {
        val builder = MoreDialog.Builder(context)
        builder.addBlockItem {
            goBlock(item)
        }
        builder.addReportItem{
            goReport(item)
        }
        builder.cancelButton().build().show()
    }

    private fun block(item: ItemHelpCenterEntity) {
        // The reason picked in BlockUserDialog is sent to blockUser. On a true result, an
        // UpdateUserStateEvent is posted for that user and the entry is taken out of data. The
        // dialog's other action passes the entry to goReport.
        BlockUserDialog(context, { reason: String ->
            ApiService.api.blockUser(item.userId, reason)
                .compose(RxUtil.ioMain())
                .subscribe(HttpResultSubscriber(null, {
                    if (it.result) {
                        EventBusHelper.post(
                            UpdateUserStateEvent(
                                item.userId,
                                0,
                                1
                            )
                        )
                        data.remove(item)
                    }
                }, {
                    ToastUtils.textToast(it.message)
                }))
        }) {
            goReport(item)
        }.show()
    }

    private fun report(item: ItemHelpCenterEntity) {
        // Opens the report screen with the entry's userId, starting from the adapter's context.
        go("/setting/report_feedback", context) {
            withString("user_id", item.userId)
        }
    }

    /**
     * Sends type 1 or 2 for the entry's userId; on success voted is set again to match the type
     * already applied locally.
     */
    internal fun like(type: Int, item: ItemHelpCenterEntity) {
        ApiService.api.likeHelpCenter(item.userId, type).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(null, {
                when (type) {
                    1 -> {
                        item.voted = 1
                    }
                    2 -> {
                        item.voted = 0
                    }
                }
            }, {
                // On error, this undoes the count change made in the click handler: type 1 had
                // added one and type 2 had removed one; voted and the row are reverted too.
                when (type) {
                    1 -> {
                        item.likeCnt--
                        item.voted = 0
                    }
                    2 -> {
                        item.likeCnt++
                        item.voted = 1
                    }
                }
                // The row is rebound only if the entry is still in data, since indexOf gives -1
                // otherwise. For example, a failed type 1 call turns likeCnt 4 back to 3 and voted
                // to 0, and convert then redraws the icon and the count.
                data.indexOf(item).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
            }))
    }
}
