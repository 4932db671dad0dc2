/*
 * Shows bubble-shaped popup menus with an arrow pointing at a message view inside a chat
 * RecyclerView: an emoji description tip, a copy/recall menu, a reaction picker with
 * reply/copy/unsent rows, and a report/block menu. Each show method measures the anchor and the
 * list in window coordinates, then keeps the bubble above the anchor, flips it below, or keeps it
 * above with a vertical offset. It then closes the popup held in the matching field, builds a new
 * one and shows it. The copy/recall and report/block menus share one field, so opening either
 * closes the other. Item clicks pass the clicked view to the caller's callback and then dismiss
 * the popup.
 */
package com.ralrofen.message.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.widget.bubbleview.BubbleLinearLayout
import com.ralrofen.common.widget.bubbleview.BubblePopupWindow
import com.ralrofen.common.widget.bubbleview.BubbleTextView
import com.ralrofen.common.widget.bubbleview.RelativePos
import com.ralrofen.common.widget.bubbleview.Utils
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.Flog
import com.ralrofen.message.R
import com.ralrofen.message.entity.CustomReactionOptionInfo
import com.ralrofen.message.reaction.CustomReactionSelectView

class ChatPopUtils {
    companion object {
        /**
         * Shared instance, created on first access; the default lazy mode synchronizes that
         * creation across threads.
         */
        val instance: ChatPopUtils by lazy {
            ChatPopUtils()
        }
    }

    /**
     * Holds the open copy/recall menu or the open report/block menu, whichever was shown last, so
     * click handlers and dismiss() can close it.
     */
    internal var recallBubblePopupWindow: BubblePopupWindow? = null
    internal var reactionBubblePopupWindow: BubblePopupWindow? = null
    private var emojiDescriptionBubblePopupWindow: BubblePopupWindow? = null

    /**
     * Closes only the popups that are currently showing, then drops all three references so the
     * next show call builds fresh windows; calling it with nothing open just clears the fields.
     */
    fun dismiss() {
        if (this.recallBubblePopupWindow?.isShowing == true) {
            this.recallBubblePopupWindow?.dismiss()
        }
        if (this.reactionBubblePopupWindow?.isShowing == true) {
            this.reactionBubblePopupWindow?.dismiss()
        }
        if (this.emojiDescriptionBubblePopupWindow?.isShowing == true) {
            this.emojiDescriptionBubblePopupWindow?.dismiss()
        }
        this.recallBubblePopupWindow = null
        this.reactionBubblePopupWindow = null
        this.emojiDescriptionBubblePopupWindow = null
    }

    /**
     * The anchor and the list are both measured this way, so their edges can be compared directly;
     * a 200x80 view at window position (40, 300) gives Rect(40, 300, 240, 380).
     */
    private fun getRectInWindow(view: View): Rect {
        val loc = intArrayOf(0, 0)
        view.getLocationInWindow(loc)
        return Rect(loc[0], loc[1], loc[0] + view.width, loc[1] + view.height)
    }

    fun showEmojiDescription(
        anchorView: View,
        rvList: RecyclerView,
        rootEmojiDescriptionView: View,
        description: String = "",
    ) {
        // An empty description shows nothing and leaves any earlier emoji popup as it is.
        if (description.isEmpty()) {
            return
        }
        val anchorViewRect = getRectInWindow(anchorView)
        val rvListRect = getRectInWindow(rvList)
        Flog.d(
            "ChatPopUtils",
            String.format(
                "anchor view left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                anchorViewRect.left,
                anchorViewRect.top,
                anchorViewRect.right,
                anchorViewRect.bottom,
                anchorViewRect.centerY(),
            )
        )
        Flog.d(
            "ChatPopUtils",
            String.format(
                "rvList left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                rvListRect.left,
                rvListRect.top,
                rvListRect.right,
                rvListRect.bottom,
                rvListRect.centerY(),
            )
        )
        // A view that has not been measured yet reports a height of 0, so the fit test then
        // compares only the anchor's own edges with the list's.
        val popHeight = rootEmojiDescriptionView.height
        var offsetY = 0
        // Passed as the vertical part of RelativePos: 1 is the default placement above the anchor,
        // and 2 is the flipped placement below it.
        var offsetAdjust = 1

        // Example: anchor top 300, bottom 380, popup 150, list top 200, bottom 1000. 300 - 150 =
        // 150 is above the list top, so it does not fit above; 380 + 150 = 530 is within 1000, so
        // it flips below.
        if (anchorViewRect.top - popHeight < rvListRect.top) {
            if (anchorViewRect.bottom + popHeight > rvListRect.bottom) {
                // fits neither above nor below: stay above, shifted toward the list centre
                val navigationBarHeight = Utils.getNavigationBarHeight(anchorView)
                // Example: anchor top 900, list centre 600, navigation bar 120 gives offsetY =
                // 420, which is passed as the y offset to showArrowTo.
                offsetY = anchorViewRect.top - rvListRect.centerY() + navigationBarHeight
            } else {
                //默认方向靠上，翻转到下
                offsetAdjust = 2
            }
        }

        val emojiBubbleLinearLayout =
            rootEmojiDescriptionView.findViewById<BubbleTextView>(R.id.popup_emoji_bubble)
        // The previous emoji popup is closed before its reference is overwritten; otherwise it
        // would stay on screen with nothing left to close it.
        this.emojiDescriptionBubblePopupWindow?.dismiss()
        this.emojiDescriptionBubblePopupWindow = BubblePopupWindow(
            rootEmojiDescriptionView,
            emojiBubbleLinearLayout
        )
        this.emojiDescriptionBubblePopupWindow?.setPadding(16.dp2Px())
        emojiBubbleLinearLayout.text = description
        this.emojiDescriptionBubblePopupWindow?.showArrowTo(
            anchorView,
            RelativePos(0, offsetAdjust),
            0,
            offsetY
        )
    }

    fun showCopyOrRecall(
        anchorView: View,
        rvList: RecyclerView,
        rootLinearView: View,
        showCopy: Boolean = true,
        showRecall: Boolean = true,
        onClickPopItem: (View) -> Unit = {},
    ) {
        // With both items hidden there is no menu to show, so no popup is created and the existing
        // one is left alone.
        if (!showCopy && !showRecall) {
            return
        }
        val anchorViewRect = getRectInWindow(anchorView)
        val rvListRect = getRectInWindow(rvList)
        Flog.d(
            "ChatPopUtils",
            String.format(
                "anchor view left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                anchorViewRect.left,
                anchorViewRect.top,
                anchorViewRect.right,
                anchorViewRect.bottom,
                anchorViewRect.centerY(),
            )
        )
        Flog.d(
            "ChatPopUtils",
            String.format(
                "rvList left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                rvListRect.left,
                rvListRect.top,
                rvListRect.right,
                rvListRect.bottom,
                rvListRect.centerY(),
            )
        )
        val popHeight = rootLinearView.height
        var offsetY = 0
        var offsetAdjust = 1

        // Uses the same above, below or offset placement test as the emoji description.
        if (anchorViewRect.top - popHeight < rvListRect.top) {
            if (anchorViewRect.bottom + popHeight > rvListRect.bottom) {
                // fits neither above nor below: stay above, shifted toward the list centre
                val navigationBarHeight = Utils.getNavigationBarHeight(anchorView)
                offsetY = anchorViewRect.top - rvListRect.centerY() + navigationBarHeight
            } else {
                //默认方向靠上，翻转到下
                offsetAdjust = 2
            }
        }

        val bubbleLinearLayout =
            rootLinearView.findViewById<BubbleLinearLayout>(R.id.popup_bubble_linear)
        // Because report/block uses this same field, this also closes an open report/block menu.
        this.recallBubblePopupWindow?.dismiss()
        this.recallBubblePopupWindow = BubblePopupWindow(rootLinearView, bubbleLinearLayout)
        this.recallBubblePopupWindow?.setPadding(16.dp2Px())
        this.recallBubblePopupWindow?.showArrowTo(
            anchorView,
            RelativePos(0, offsetAdjust),
            0,
            offsetY
        )
        // An item missing from the inflated layout comes back as null and is skipped. The callback
        // receives the clicked view, so the caller tells copy from recall by its id; the popup
        // closes after the callback returns.
        rootLinearView.findViewById<View>(R.id.copy)?.apply {
            this.visible(showCopy)
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.recallBubblePopupWindow?.dismiss()
            }
        }
        rootLinearView.findViewById<View>(R.id.recall)?.apply {
            this.visible(showRecall)
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.recallBubblePopupWindow?.dismiss()
            }
        }
        // The separator only makes sense between two items, so it is shown only when both are
        // visible.
        rootLinearView.findViewById<View>(R.id.dividerCopy)
            ?.visible(showRecall and showCopy)
    }

    fun showReaction(
        anchorView: View,
        rvList: RecyclerView,
        rootLinearView: View,
        showCopy: Boolean = true,
        showRecall: Boolean = true,
        showReply: Boolean = true,
        selectItem: ((CustomReactionOptionInfo) -> Unit)? = null,
        onClickPopItem: (View) -> Unit = {},
    ) {
        // Unlike the other menus there is no early return: the bubble opens even when reply, copy
        // and unsent are all hidden, because the reaction row is still offered.
        val anchorViewRect = getRectInWindow(anchorView)
        val rvListRect = getRectInWindow(rvList)
        Flog.d(
            "ChatPopUtils",
            String.format(
                "anchor view left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                anchorViewRect.left,
                anchorViewRect.top,
                anchorViewRect.right,
                anchorViewRect.bottom,
                anchorViewRect.centerY(),
            )
        )
        Flog.d(
            "ChatPopUtils",
            String.format(
                "rvList left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                rvListRect.left,
                rvListRect.top,
                rvListRect.right,
                rvListRect.bottom,
                rvListRect.centerY(),
            )
        )
        val popHeight = rootLinearView.height
        var offsetY = 0
        var offsetAdjust = 1

        if (anchorViewRect.top - popHeight < rvListRect.top) {
            if (anchorViewRect.bottom + popHeight > rvListRect.bottom) {
                // fits neither above nor below: stay above, shifted toward the list centre
                val navigationBarHeight = Utils.getNavigationBarHeight(anchorView)
                offsetY = anchorViewRect.top - rvListRect.centerY() + navigationBarHeight
            } else {
                //默认方向靠上，翻转到下
                offsetAdjust = 2
            }
        }

        val bubbleLinearLayout =
            rootLinearView.findViewById<BubbleLinearLayout>(R.id.popup_bubble_linear_reaction)
        // The old reaction popup is closed before it is replaced, keeping at most one reaction
        // popup referenced.
        this.reactionBubblePopupWindow?.dismiss()
        this.reactionBubblePopupWindow = BubblePopupWindow(rootLinearView, bubbleLinearLayout)
        this.reactionBubblePopupWindow?.setPadding(16.dp2Px())
        this.reactionBubblePopupWindow?.showArrowTo(
            anchorView,
            RelativePos(0, offsetAdjust),
            0,
            offsetY
        )
        // A picked custom reaction goes to selectItem, which may be null, and the popup is
        // dismissed in either case.
        rootLinearView.findViewById<CustomReactionSelectView>(R.id.csReaction)?.apply {
            setCustomReactionCallback { item ->
                selectItem?.invoke(item)
                this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
            }
        }

        // The fixed love, kiss and nice icons report through onClickPopItem, not selectItem, so
        // the caller must handle them by view id.
        rootLinearView.findViewById<View>(R.id.img_love)?.apply {
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
            }
        }

        rootLinearView.findViewById<View>(R.id.img_kiss)?.apply {
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
            }
        }

        rootLinearView.findViewById<View>(R.id.img_nice)?.apply {
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
            }
        }

        // Each action row is shown or hidden from its flag, and clicking it forwards the view to
        // onClickPopItem before dismissing the reaction popup.
        val llReply = rootLinearView.findViewById<View>(R.id.ll_reply)
        llReply?.visible(showReply)
        llReply?.click {
            onClickPopItem(it)
            this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
        }
        val llCopy = rootLinearView.findViewById<View>(R.id.ll_copy)
        llCopy?.visible(showCopy)
        llCopy?.click {
            onClickPopItem(it)
            this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
        }

        val llUnsent = rootLinearView.findViewById<View>(R.id.ll_unsent)
        llUnsent?.visible(showRecall)
        llUnsent?.click {
            onClickPopItem(it)
            this@ChatPopUtils.reactionBubblePopupWindow?.dismiss()
        }

        val refView = rootLinearView.findViewById<View>(R.id.reactionDivider)
        // The check reads visibility after the rows were set above. A row missing from the layout
        // is null, which is not GONE, so the divider stays visible in that case.
        if (llCopy?.visibility == View.GONE && llReply?.visibility == View.GONE && llUnsent?.visibility == View.GONE) {
            refView?.visible(false)
        } else {
            refView?.visible(true)
        }

    }

    /**
     * 举报屏蔽
     */
    fun chatRoomShowReportAndBlock(
        anchorView: View,
        rvList: RecyclerView,
        rootLinearView: View,
        showReport: Boolean = true,
        showBlock: Boolean = true,
        onClickPopItem: (View) -> Unit = {},
    ) {
        // With both report and block hidden, nothing is shown and any open menu in the shared
        // field stays as it is.
        if (!showReport && !showBlock) {
            return
        }
        val anchorViewRect = getRectInWindow(anchorView)
        val rvListRect = getRectInWindow(rvList)
        Flog.d(
            "ChatPopUtils",
            String.format(
                "anchor view left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                anchorViewRect.left,
                anchorViewRect.top,
                anchorViewRect.right,
                anchorViewRect.bottom,
                anchorViewRect.centerY(),
            )
        )
        Flog.d(
            "ChatPopUtils",
            String.format(
                "rvList left:%d, top:%d, right:%d, bottom:%d, enterY:%d",
                rvListRect.left,
                rvListRect.top,
                rvListRect.right,
                rvListRect.bottom,
                rvListRect.centerY(),
            )
        )
        val popHeight = rootLinearView.height
        var offsetY = 0
        var offsetAdjust = 1

        // Uses the same placement rule as the other menus, measured against this menu's own root
        // height.
        if (anchorViewRect.top - popHeight < rvListRect.top) {
            if (anchorViewRect.bottom + popHeight > rvListRect.bottom) {
                // fits neither above nor below: stay above, shifted toward the list centre
                val navigationBarHeight = Utils.getNavigationBarHeight(anchorView)
                offsetY = anchorViewRect.top - rvListRect.centerY() + navigationBarHeight
            } else {
                //默认方向靠上，翻转到下
                offsetAdjust = 2
            }
        }

        val bubbleLinearLayout =
            rootLinearView.findViewById<BubbleLinearLayout>(R.id.popup_bubble_linear_chatroom)
        // Shares the copy/recall field, so an open copy/recall menu is closed here and this menu
        // replaces it.
        this.recallBubblePopupWindow?.dismiss()
        this.recallBubblePopupWindow = BubblePopupWindow(rootLinearView, bubbleLinearLayout)
        this.recallBubblePopupWindow?.setPadding(16.dp2Px())
        this.recallBubblePopupWindow?.showArrowTo(
            anchorView,
            RelativePos(0, offsetAdjust),
            0,
            offsetY
        )
        // Report and block each forward the clicked view to onClickPopItem and then close the
        // popup through the shared field.
        rootLinearView.findViewById<View>(R.id.chatRoomReport)?.apply {
            this.visible(showReport)
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.recallBubblePopupWindow?.dismiss()
            }
        }
        rootLinearView.findViewById<View>(R.id.chatRoomBlock)?.apply {
            this.visible(showBlock)
            this.click {
                onClickPopItem(it)
                this@ChatPopUtils.recallBubblePopupWindow?.dismiss()
            }
        }
        // This menu reuses the dividerCopy id for its separator, which is shown only when both
        // report and block are visible.
        rootLinearView.findViewById<View>(R.id.dividerCopy)
            ?.visible(showBlock and showReport)
    }
}
