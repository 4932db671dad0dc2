package com.ralrofen.message.entity

/** One chat socket frame; stored messages come back from the server in the same shape. */
class CommonMessageResponseEntity {
    var type: String? = null
    var code = 0
    var message: String? = null
    var typeId = 0
    var msgId: String? = null
    var fromUid: String? = null
    var toUid: String? = null
    var roomId: String? = null
    var content: String? = null
    var createTime = 0L
}
