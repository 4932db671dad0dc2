package com.ralrofen.websocket.dispatcher

import com.ralrofen.websocket.response.ErrorResponse

/** Receives what the dispatcher makes of each frame, on the main thread. */
interface ResponseDelivery {
    fun onMessage(message: String, data: Any?)

    fun onSendDataError(error: ErrorResponse?)
}
