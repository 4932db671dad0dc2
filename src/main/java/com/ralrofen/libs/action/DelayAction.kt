package com.ralrofen.libs.action

/** A condition an action waits for; [doValid] starts what makes it hold (e.g. opens a screen). */
interface Factor {
    fun isValid(): Boolean
    fun doValid()
}

/**
 * Runs an action once all its factors hold. While one does not, [execute] asks it to act and
 * keeps the action pending; a later [execute] retries.
 */
class DelayAction private constructor() {
    private val factors = mutableListOf<Factor>()
    private var action: (() -> Unit)? = null

    /** Adds [factor], replacing one of the same class. */
    fun addFactor(factor: Factor) = apply {
        factors.removeAll { it.javaClass == factor.javaClass }
        factors.add(factor)
    }

    fun setAction(action: () -> Unit) = apply { this.action = action }

    fun execute() {
        factors.firstOrNull { !it.isValid() }?.let {
            it.doValid()
            return
        }
        val pending = action
        factors.clear()
        action = null
        pending?.invoke()
    }

    companion object {
        private val instance = DelayAction()

        @JvmStatic
        fun getInstance() = instance
    }
}
