package com.ralrofen.common.data

/** How a video call ended, as a call record message keeps it. */
enum class MessageVideoStatusEnum(val value: Int) {
    SPONSOR_CANCEL(1),
    REJECT(2),
    TERMINATE(3),
    TIMEOUT(4),
    LINE_BUSY(5)
}
