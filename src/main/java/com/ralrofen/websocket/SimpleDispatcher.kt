package com.ralrofen.websocket

import com.ralrofen.websocket.dispatcher.ResponseDelivery
import com.ralrofen.websocket.response.ErrorResponse

/** Turns frames into deliveries; subclasses parse and route them. */
open class SimpleDispatcher {
    open fun onMessage(message: String, delivery: ResponseDelivery?) {
        delivery?.onMessage(message, null)
    }

    open fun onSendDataError(error: ErrorResponse?, delivery: ResponseDelivery?) {
        delivery?.onSendDataError(error)
    }
}
