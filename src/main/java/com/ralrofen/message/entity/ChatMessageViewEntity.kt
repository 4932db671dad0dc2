package com.ralrofen.message.entity

/** One row of a chat: a stored message ([webSocketData] null) or one that came over the socket. */
class ChatMessageViewEntity(
    val typeId: Int,
    val mine: Boolean,
    var message: String,
    var webSocketData: CommonMessageResponseEntity? = null,
) {
    var messageStatus = 0
}
