package com.ralrofen.websocket

import android.os.Handler
import android.os.Looper
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.websocket.dispatcher.ResponseDelivery
import com.ralrofen.websocket.response.ErrorResponse
import com.ralrofen.websocket.response.ResponseFactory
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The app's one chat socket (OkHttp) at the backend's "ws" path: frames go through the dispatcher
 * to the registered deliveries on the main thread; a dropped connection is reopened until stopped.
 */
class WebSocketHandler private constructor() : WebSocketListener() {
    var dispatcher: SimpleDispatcher = SimpleDispatcher()
    private val deliveries = CopyOnWriteArrayList<ResponseDelivery>()
    private val main = Handler(Looper.getMainLooper())
    private val client by lazy { ApiService.client.newBuilder().pingInterval(30, TimeUnit.SECONDS).build() }
    private var socket: WebSocket? = null
    private var reConnect = true

    /** One delivery that hands every result to all registered ones. */
    private val delivery = object : ResponseDelivery {
        override fun onMessage(message: String, data: Any?) = deliveries.forEach { it.onMessage(message, data) }
        override fun onSendDataError(error: ErrorResponse?) = deliveries.forEach { it.onSendDataError(error) }
    }

    fun addListener(d: ResponseDelivery) {
        deliveries += d
    }

    fun removeListener(d: ResponseDelivery) {
        deliveries -= d
    }

    private var token: String? = null

    /** Opens the socket for the signed-in user, anew if another user had it open. */
    @Synchronized
    fun connect() {
        reConnect = true
        val now = UserManager.getInstance().user?.accessToken
        if (socket != null && token == now) return
        disConnect()
        token = now
        socket = client.newWebSocket(Request.Builder().url(ApiService.baseUrl + "ws").build(), this)
    }

    fun send(text: String): Boolean = socket?.send(text) ?: false.also {
        main.post { dispatcher.onSendDataError(ResponseFactory.createErrorResponse().apply { errorCode = 2 }, delivery) }
    }

    @Synchronized
    fun disConnect() {
        socket?.close(1000, null)
        socket = null
    }

    fun stopReConnect() {
        reConnect = false
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (webSocket == socket) main.post { dispatcher.onMessage(text, delivery) }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropped(webSocket, t)

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = dropped(webSocket, null)

    private fun dropped(webSocket: WebSocket, t: Throwable?) {
        synchronized(this) { if (webSocket != socket) return else socket = null }
        main.post {
            // A session ended on purpose stays closed, silently.
            if (!reConnect) return@post
            if (t != null) dispatcher.onSendDataError(ResponseFactory.createErrorResponse().apply { cause = t }, delivery)
            main.postDelayed({ if (reConnect) connect() }, 3000)
        }
    }

    companion object {
        private val default = WebSocketHandler()

        @JvmStatic
        fun getDefault() = default
    }
}
