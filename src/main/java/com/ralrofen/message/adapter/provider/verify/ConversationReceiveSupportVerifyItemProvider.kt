/*
 * Renders a received support message whose text carries clickable jump links. convert collapses
 * blank-line runs and strips markup, then swaps each [[...]] token in order for the matching
 * replaceList entry's text. It spans each replacement with a clickable style. A keyword count from
 * the same source toggles a warning tip.
 */
package com.ralrofen.message.adapter.provider.verify

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.TeamChannelJumpEntity
import com.ralrofen.common.router.go
import com.ralrofen.common.util.MasonClickableSpan
import com.ralrofen.common.util.StringUtils
import com.ralrofen.libs.extend.color
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

import java.util.regex.Pattern

class ConversationReceiveSupportVerifyItemProvider : MessageBaseItemProvider() {

    override val itemViewType: Int =
        MessageTypeIdEnum.MESSAGE_TYPE_SUPPORT_VERIFY.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId: Int = R.layout.item_conversation_team_channel_receive

    companion object {
        /**
         * Only the pair page "setting" with tab "verify" triggers navigation when a link is
         * tapped.
         */
        const val JUMP_TYPE_SETTING = "setting"
        const val JUMP_TYPE_VERIFY = "verify"
    }

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        val tvMsg = helper.getView<TextView>(R.id.tv_conversation)
        var message = ""
        var containKeyWords = 0
        var teamChannelJumpEntity: TeamChannelJumpEntity
        // Each field comes from the socket payload when present, otherwise from the stored
        // message, so both sources must agree in shape.
        if (item.webSocketData == null) {
            val msg: String = item.message
            // 自动去除多余的回车换行
            message = StringUtils.replaceSugarEmail(msg.replace("(\\r?\\n(\\s*\\r?\\n)+)".toRegex(), "\r\n\n")) ?: ""
            containKeyWords = item.containKeywords
            teamChannelJumpEntity = item.xInfoTeamChannelJumpInfo()
        } else {
            // Same collapsing as the stored branch: "a\n\n\nb" becomes "a\r\n\nb", and a null
            // result from replaceSugarEmail becomes an empty string.
            message = StringUtils.replaceSugarEmail(
                item.webSocketData!!.content.replace("(\\r?\\n(\\s*\\r?\\n)+)".toRegex(), "\r\n\n")
            ) ?: ""
            containKeyWords = item.webSocketData!!.containKeyWords
            teamChannelJumpEntity = item.webSocketData!!.xInfoTeamChannelJumpInfo()
        }
        // The warning tip is hidden only when the keyword count is exactly zero.
        helper.setGone(R.id.tvChatMoneyWarnTip, containKeyWords == 0)

        var tempMessage = StringUtils.deleteSugar(message)
        // The non-greedy match makes "[[a]] x [[b]]" yield two tokens rather than one spanning
        // both.
        val pattern = Pattern.compile("\\[\\[(.*?)\\]\\]")
        val matcher = pattern.matcher(tempMessage)
        val replaces: MutableList<String> = java.util.ArrayList()
        // Tokens are collected before any replacement, so editing the string does not disturb the
        // matcher scanning it.
        while (matcher.find()) {
            val replace = matcher.group()
            replaces.add(replace)
        }
        var index = 0
        for (replace in replaces) {
            // Tokens beyond the replaceList size stay in the text as is. For example, "Go [[a]]
            // [[b]]" with one entry "Verify" becomes "Go Verify [[b]]".
            if (index < teamChannelJumpEntity.replaceList.size) {
                // This Kotlin overload matches the token literally, not as a regex. Because it
                // replaces the earliest remaining occurrence, repeated identical tokens are
                // consumed left to right.
                tempMessage = tempMessage.replaceFirst(
                    replace,
                    teamChannelJumpEntity.replaceList[index].replaceContent,
                    false
                )
            }
            index++
        }
        // 设置文本内容使用
        val spannableString = SpannableString(tempMessage)
        // A span covers only the first occurrence of replaceContent. Entries whose
        // replaceContent does not appear in the text get no span.
        for (replaceEntity in teamChannelJumpEntity.replaceList) {
            val start = tempMessage.indexOf(replaceEntity.replaceContent)
            if (start < 0) continue
            spannableString.setSpan(
                MasonClickableSpan(color(context, com.ralrofen.common.R.color.text_theme), true, false, click = {
                    if (replaceEntity.page == JUMP_TYPE_SETTING &&
                        replaceEntity.tab == JUMP_TYPE_VERIFY
                    ) {
                        go(route = "/user/verifications")
                        AnalysisHelper.logEvent("Edit_Profile_Page_View_From_TeamXXChat")
                    }
                }), start, start + replaceEntity.replaceContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        tvMsg.movementMethod = LinkMovementMethod.getInstance()
        tvMsg.text = spannableString
    }
}
