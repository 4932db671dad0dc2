package com.ralrofen.common.net.exception

/** A failed request: the server's error code and message, or a local failure. */
class ApiException(val code: Int, override val message: String, val data: Any? = null) : Exception(message)
