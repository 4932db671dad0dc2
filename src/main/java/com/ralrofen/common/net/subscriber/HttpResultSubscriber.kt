/*
 * Turns a Flowable of HttpResult envelopes into plain callbacks. The owner and the three callback
 * groups are each resolved once, when the object is built, by taking the first non-null argument.
 * Each envelope that reaches onNext goes either to the success block or to the error block. A
 * stream failure is mapped to an ApiException in onError, and finish() runs after it. A normal end
 * reaches finish() through onComplete. Every entry point first checks alive(), so nothing runs
 * once a LifecycleOwner is destroyed.
 */
package com.ralrofen.common.net.subscriber

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.result.HttpResult
import io.reactivex.subscribers.DisposableSubscriber
import retrofit2.HttpException
import java.io.IOException

/**
 * Unwraps the backend envelope: a success code hands data to the success callback, any other code
 * or a failed call hands an ApiException to the error callback; the completion callback runs after
 * either. Callers name the callbacks in several ways; each group of names below is one callback.
 * Callbacks are skipped once the owner (a LifecycleOwner) is destroyed.
 */
open class HttpResultSubscriber<T>(
    owner: Any? = null,
    onNext: ((T) -> Unit)? = null,
    onError: ((ApiException) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    context: Any? = null, fragment: Any? = null, tag: Any? = null,
    onSuccess: ((T) -> Unit)? = null, success: ((T) -> Unit)? = null, data: ((T) -> Unit)? = null,
    successCallback: ((T) -> Unit)? = null, successFun: ((T) -> Unit)? = null,
    onHttpNext: ((T) -> Unit)? = null, nextFun: ((T) -> Unit)? = null, onHttpSuccess: ((T) -> Unit)? = null,
    doOnSuccess: ((T) -> Unit)? = null, doOnNext: ((T) -> Unit)? = null, onSucceed: ((T) -> Unit)? = null,
    next: ((T) -> Unit)? = null, onSuccessListener: ((T) -> Unit)? = null,
    error: ((ApiException) -> Unit)? = null, onHttpFail: ((ApiException) -> Unit)? = null,
    onFailed: ((ApiException) -> Unit)? = null, onFail: ((ApiException) -> Unit)? = null,
    onFailure: ((ApiException) -> Unit)? = null, doOnFailed: ((ApiException) -> Unit)? = null,
    doOnError: ((ApiException) -> Unit)? = null, errorFun: ((ApiException) -> Unit)? = null,
    fail: ((ApiException) -> Unit)? = null, failed: ((ApiException) -> Unit)? = null,
    errorCallback: ((ApiException) -> Unit)? = null, onHttpError: ((ApiException) -> Unit)? = null,
    onErrorListener: ((ApiException) -> Unit)? = null,
    complete: (() -> Unit)? = null, handleComplete: (() -> Unit)? = null, onFinally: (() -> Unit)? = null,
    onCompleted: (() -> Unit)? = null, finally: (() -> Unit)? = null, finishCallback: (() -> Unit)? = null,
    completeFun: (() -> Unit)? = null, doOnComplete: (() -> Unit)? = null, onFinished: (() -> Unit)? = null,
    onFinish: (() -> Unit)? = null, onCompleteListener: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
) : DisposableSubscriber<HttpResult<T>>() {

    /** For callers that start with the success callback and no owner. */
    constructor(
        success: (T) -> Unit,
        fail: ((ApiException) -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
    ) : this(null, success, fail, onComplete, onEnd = onEnd)

    // The first non-null of the four arguments wins; for example, owner = null and fragment = f
    // gives f. Only a LifecycleOwner can ever stop delivery.
    private val owner = owner ?: context ?: fragment ?: tag
    // When several names in one group are given, only the earliest in this chain is kept. For
    // example, if both onNext and onSuccess are passed, only onNext runs.
    private val successBlock = onNext ?: onSuccess ?: success ?: data ?: successCallback ?: successFun
        ?: onHttpNext ?: nextFun ?: onHttpSuccess ?: doOnSuccess ?: doOnNext ?: onSucceed ?: next
        ?: onSuccessListener
    private val errorBlock = onError ?: error ?: onHttpFail ?: onFailed ?: onFail ?: onFailure
        ?: doOnFailed ?: doOnError ?: errorFun ?: fail ?: failed ?: errorCallback ?: onHttpError
        ?: onErrorListener
    private val completeBlock = onComplete ?: complete ?: handleComplete ?: onFinally ?: onCompleted
        ?: finally ?: finishCallback ?: completeFun ?: doOnComplete ?: onFinished ?: onFinish
        ?: onCompleteListener
    // This is kept apart from completeBlock so that a caller can pass both. finish() runs it
    // second.
    private val endBlock = onEnd

    // A null owner or a non-LifecycleOwner gives null != DESTROYED, which is true. Only DESTROYED
    // blocks delivery, so STOPPED and other states still receive callbacks.
    private fun alive() = (owner as? LifecycleOwner)?.lifecycle?.currentState != Lifecycle.State.DESTROYED

    override fun onNext(t: HttpResult<T>) {
        // Events that arrive after the owner is destroyed are dropped and not kept for later.
        if (!alive()) return
        if (t.isSuccess()) {
            // T is erased, so the cast is not checked here. A mismatch shows up only where the
            // callback uses the value.
            @Suppress("UNCHECKED_CAST")
            successBlock?.invoke(t.data as T)
        } else {
            // A non-success envelope keeps its code, message and data in the ApiException. The
            // stream goes on, and finish() does not run here.
            errorBlock?.invoke(ApiException(t.code, t.message, t.data))
        }
    }

    override fun onError(t: Throwable) {
        if (!alive()) return
        // An ApiException passes through as it is. An HTTP failure keeps its status code and
        // reason. Any IOException becomes NETWORK. Anything else becomes UNKNOWN, keeping the
        // throwable's message when it has one.
        val e = when (t) {
            is ApiException -> t
            is HttpException -> ApiException(t.code(), t.message())
            is IOException -> ApiException(ErrorCode.NETWORK.code, ErrorCode.NETWORK.message)
            else -> ApiException(ErrorCode.UNKNOWN.code, t.message ?: ErrorCode.UNKNOWN.message)
        }
        errorBlock?.invoke(e)
        // Under Reactive Streams, onComplete never follows onError, so the completion blocks must
        // run from here.
        finish()
    }

    override fun onComplete() {
        // With a destroyed owner, both the complete block and the end block are skipped.
        if (alive()) finish()
    }

    private fun finish() {
        // The order is fixed: completeBlock first, then endBlock.
        completeBlock?.invoke()
        endBlock?.invoke()
    }
}
