package com.ralrofen.common.net.subscriber

import com.google.gson.JsonParser
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.result.HttpResultExt

/** The success callback of a request typed [HttpResultSubscriber] needs no data. */
typealias ResultSubscriber<T> = HttpResultSubscriber<T>

/** For HttpResultExt answers: the success callback gets the value under [key] of ext (a JSON object). */
class HttpResultSubscriberExt(
    owner: Any?,
    nextFun: (String) -> Unit,
    errorFun: (ApiException) -> Unit,
    completeFun: () -> Unit,
    private val key: String,
) : HttpResultSubscriber<String>(owner, nextFun, errorFun, completeFun) {
    override fun onNext(t: HttpResult<String>) {
        val ext = (t as? HttpResultExt)?.ext?.let { JsonParser.parseString(it).asJsonObject[key]?.asString }
        super.onNext(HttpResult(t.code, t.message, ext.orEmpty()))
    }
}
