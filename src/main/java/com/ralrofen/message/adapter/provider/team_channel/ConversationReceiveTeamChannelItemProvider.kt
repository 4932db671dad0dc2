/*
 * Renders a received team-channel chat message as text in which placeholders are swapped for link
 * texts that open app pages. convert takes the content, keyword flag and jump info from the live
 * webSocketData when present, otherwise from the stored message fields. It then collapses
 * blank-line runs and passes the text through StringUtils. Next it substitutes each [[...]]
 * placeholder, in order, with the matching replaceList entry. Last, it attaches a click span over
 * each replacement text, and that entry's page decides where a tap goes.
 */
package com.ralrofen.message.adapter.provider.team_channel

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.TeamChannelJumpEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.MasonClickableSpan
import com.ralrofen.common.util.StringUtils
import com.ralrofen.libs.extend.color
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

import java.util.ArrayList
import java.util.regex.Pattern

class ConversationReceiveTeamChannelItemProvider() : MessageBaseItemProvider() {
    /**
     * The view type is the sum of the team-channel and receive type values, so messages carrying
     * that combined type id are bound by this provider.
     */
    override val itemViewType: Int
        get() = MessageTypeIdEnum.MESSAGE_TYPE_TEAM_CHANNEL.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value

    override val layoutId: Int
        get() = R.layout.item_conversation_team_channel_receive

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        val tv = helper.getView<TextView>(R.id.tv_conversation)
        var msg = ""
        var containKeyWords = 0
        var jumpEntity: TeamChannelJumpEntity
        if (item.webSocketData == null) {
            // Any line break followed by one or more blank lines (which may hold spaces) becomes a
            // single "\r\n\n", so "a\n\n\nb" turns into "a\r\n\nb". The !! throws when message is
            // null.
            msg = (StringUtils.replaceSugarEmail(Pattern.compile("(\\r?\\n(\\s*\\r?\\n)+)").matcher(item.message!!).replaceAll("\r\n\n")) ?: "")!!
            containKeyWords = item.containKeywords ?: 0
            jumpEntity = item.xInfoTeamChannelJumpInfo()
        } else {
            val webSocketData = item.webSocketData!!
            msg = (StringUtils.replaceSugarEmail(Pattern.compile("(\\r?\\n(\\s*\\r?\\n)+)").matcher(webSocketData.content!!).replaceAll("\r\n\n")) ?: "")!!
            containKeyWords = webSocketData.containKeyWords ?: 0
            jumpEntity = webSocketData.xInfoTeamChannelJumpInfo()
        }
        // A null flag counts as 0, so the keyword warning tip stays hidden unless the flag is
        // nonzero.
        helper.setGone(R.id.tvChatMoneyWarnTip, containKeyWords == 0)
        var msgContent = StringUtils.deleteSugar(msg)
        // The lazy .*? keeps each match to one placeholder, so "[[a]] and [[b]]" yields two
        // matches rather than one spanning both.
        val pattern = Pattern.compile("\\[\\[(.*?)\\]\\]")
        val matcher = pattern.matcher(msgContent)
        // 使用列表存储所有匹配到的内容
        val matchedContents = ArrayList<String>()
        while (matcher.find()) {
            val matchedContent = matcher.group()
            matchedContents.add(matchedContent)
        }
        // Placeholders pair with replaceList entries by position, and surplus placeholders stay
        // literal. With "Tap [[x]] or [[y]]" and one entry "Upgrade", the result is "Tap Upgrade
        // or [[y]]". This replaceFirst takes plain text, not a regex, so the brackets need no
        // escaping.
        for ((index, content) in matchedContents.withIndex()) {
            if (index < jumpEntity.replaceList.size) {
                msgContent = msgContent.replaceFirst(content, jumpEntity.replaceList[index].replaceContent, false)
            }
        }

        val spannableString = SpannableString(msgContent)
        for (replaceEntity in jumpEntity.replaceList) {
            // indexOf returns the first occurrence, so if the same text appears earlier in the
            // message, or two entries share text, the span lands on that earlier spot.
            val start = msgContent.indexOf(replaceEntity.replaceContent)
            // replacement text absent from the message: nothing to make clickable
            if (start < 0) continue
            val end = start + replaceEntity.replaceContent.length

            // A tap dispatches on the entry's page value, and a page matching neither constant
            // does nothing.
            val clickableSpan = MasonClickableSpan(color(context, com.ralrofen.common.R.color.text_theme), true, false) {
                when (replaceEntity.page) {
                    JUMP_TYPE_UPGRADE -> {
                        val user = UserManager.getInstance().getUser()
                        // Gold users go to the privileges page. Anyone else, including when
                        // getUser returns null, goes to the upgrade flow.
                        if (user != null && user.isGold) {
                            go("/user/authority")
                            AnalysisHelper.logEvent("Privilege_Page_View_From_TeamXXChat")
                        } else {
                            goUpgrade(source = "PAYMENT_BANNER_INDEX_MESSAGE", pageStatus = "PAY_Success_From_TeamXXChat")
                            AnalysisHelper.logEvent("Upgrade_Page_View_From_TeamXXChat")
                        }
                    }

                    JUMP_TYPE_EDIT_PROFILE -> {
                        go("/user/editProfile")
                        AnalysisHelper.logEvent("Edit_Profile_Page_View_From_TeamXXChat")
                    }
                }
            }

            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // 设置TextView可以响应点击事件
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = spannableString
    }

    companion object {
        /**
         * These values are compared against each replace entry's page inside the click handler.
         */
        const val JUMP_TYPE_UPGRADE = "upgrade"
        const val JUMP_TYPE_EDIT_PROFILE = "editProfile"
    }
}
