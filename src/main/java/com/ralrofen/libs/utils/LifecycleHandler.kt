/*
 * Ties a Handler to a lifecycle: posted work runs until the owner's ON_DESTROY, which clears the
 * queue and detaches the observer.
 */
package com.ralrofen.libs.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** A Handler that drops its pending work when [owner] is destroyed. */
class LifecycleHandler(looper: Looper, owner: LifecycleOwner) : Handler(looper), LifecycleEventObserver {

    constructor(owner: LifecycleOwner) : this(Looper.getMainLooper(), owner)

    init {
        owner.lifecycle.addObserver(this)
    }

    /**
     * The delay is taken as an Int in ms and widened to the Long the base method needs.
     */
    fun postDelayed(block: () -> Unit, delayMillis: Int) = postDelayed(Runnable(block), delayMillis.toLong())

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeCallbacksAndMessages(null)
            source.lifecycle.removeObserver(this)
        }
    }
}
