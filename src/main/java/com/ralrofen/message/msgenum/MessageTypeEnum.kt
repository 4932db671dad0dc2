/*
 * Lists the message type strings. AppResponseDispatcher matches these against a frame's type field
 * to pick its handling.
 */
package com.ralrofen.message.msgenum

enum class MessageTypeEnum(val value: String) {

    /**
     * connected
     */
    CONNECTED("connected"),

    /**
     * ping
     */
    PING("ping"),

    /**
     * pong
     */
    PONG("pong"),

    /**
     * say
     */
    SAY("say"),

    /**
     * recall
     */
    RECALL("recall"),

    /**
     * 错误
     */
    ERROR("error"),

    /**
     * report
     */
    REPORT("report"),
}
