/*
 * Lists message delivery states, each with an integer value from 1 to 5.
 */
package com.ralrofen.message.msgenum

enum class MessageStatusEnum(val value: Int) {
    SENDING(1),
    SEND_SUCCESS(2),
    SEND_FAILED(3),
    SYSTEM_ERROR(4),
    READ(5)
}
