package com.ralrofen.message.entity

/** One chat socket frame; [message] is the error text of an error frame. */
class CommonMessageResponseEntity : MessageFields() {
    var type: String? = null
    var code = 0
}
