package com.ralrofen.websocket.response

/** A text payload: the frame or the server's message. */
class TextResponse {
    var responseData: String? = null
}

/** A failed frame or connection: code, payload, text shown to the user. */
class ErrorResponse {
    var errorCode = 0
    var responseData = TextResponse()
    var description: String? = null
    var reserved: Any? = null
    var cause: Throwable? = null
}

object ResponseFactory {
    fun createErrorResponse() = ErrorResponse()

    fun createTextResponse() = TextResponse()
}
