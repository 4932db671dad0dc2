package com.ralrofen.common.router.provider

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

/** Sends chat messages; the chat module provides it through the router. */
interface MessageService : IProvider {
    fun sendMessage(content: String, toUserId: String, extra: String, type: Int)
}

/** Finds the chat module's message service; null while no chat module is registered. */
class MessageProvider private constructor() {
    val service: MessageService?
        get() = runCatching { ARouter.getInstance().navigation(MessageService::class.java) }.getOrNull()

    companion object {
        val instance by lazy { MessageProvider() }
    }
}
