package com.ralrofen.message.service

import android.content.Context
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.router.provider.MessageService
import com.ralrofen.message.activity.say
import com.ralrofen.websocket.WebSocketHandler

/** Sends a chat message to a user over the chat socket, as the chat screen does. */
class MessageServiceImpl : MessageService {
    override fun init(context: Context?) {}

    override fun sendMessage(content: String, toUserId: String, extra: String, type: Int) {
        WebSocketHandler.getDefault().connect()
        say(type, mapOf("toUid" to toUserId, "content" to content))
    }
}

/** Registered by class name at start (RouteTable): indexes the service and routes its path. */
class MessageProviders : IProviderGroup {
    override fun loadInto(providers: MutableMap<String, RouteMeta>) {
        val meta = RouteMeta.build(RouteType.PROVIDER, MessageServiceImpl::class.java, "/message/service", "message", -1, Int.MIN_VALUE)
        providers[MessageService::class.java.name] = meta
        ARouter.getInstance().addRouteGroup(IRouteGroup { it[meta.path] = meta })
    }
}
