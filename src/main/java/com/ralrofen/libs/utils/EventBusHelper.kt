/*
 * Wraps the default greenrobot EventBus; register and unregister check isRegistered first, so
 * calling either twice does nothing further.
 */
package com.ralrofen.libs.utils

import org.greenrobot.eventbus.EventBus

/** The app's event bus (greenrobot's default instance). */
object EventBusHelper {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) = EventBus.getDefault().post(event)
}
