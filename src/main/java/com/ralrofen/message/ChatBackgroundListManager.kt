package com.ralrofen.message

import com.ralrofen.common.data.entity.ChatBackgroundListEntity
import com.ralrofen.message.msgenum.MessageChatThemeType

/** The chat backgrounds last loaded from the server. */
class ChatBackgroundListManager private constructor() {
    var themes: List<ChatBackgroundListEntity> = emptyList()

    fun getCustomTheme() = themes.filter { it.type == MessageChatThemeType.CUSTOM.value }

    /** Built-in pictures. */
    fun getOriginTheme() = themes.filter { it.type == MessageChatThemeType.SYSTEM.value && it.lottieJsonPath.isEmpty() }

    /** Built-in animations (app assets). */
    fun createLottieList() = themes.filter { it.lottieJsonPath.isNotEmpty() }

    companion object {
        val instance = ChatBackgroundListManager()
    }
}
