package com.ralrofen.message.msgenum

/** Kind of a chat background: built in, or uploaded by the user. */
enum class MessageChatThemeType(val value: Int) {
    SYSTEM(1),
    CUSTOM(2)
}
