/*
 * Shows the exception message of a failed dislike request as a toast.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

internal class DisLikeErrorHandler : Function1<ApiException, Unit> {
    override fun invoke(it: ApiException) {
        ToastUtils.textToast(it.message)
    }

}
