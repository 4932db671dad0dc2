package com.ralrofen.common.event

/** The PPSA notice was shown (true) or dismissed (false). */
class PPSADismissEvent(private val show: Boolean) {
    fun isShow() = show
    fun isDismiss() = !show
}
