package com.ralrofen.common.net.result

/** The backend's envelope: code 0 is success, any other code an error described by message. */
open class HttpResult<T>(
    var code: Int = 0,
    var message: String = "",
    var data: T? = null,
) {
    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 0
    }
}

/** The same envelope for calls whose answer also carries a list of extra ids. */
class HttpResultExt<T>(var ext: String? = null) : HttpResult<T>()

/** An answer whose data is a few named counts, e.g. the drift bottle counts. */
class Result(var code: Int = 0, var message: String = "", var data: Map<String, Int>? = null)
