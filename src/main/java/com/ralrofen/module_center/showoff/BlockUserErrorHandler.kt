/*
 * Shows the exception message of a failed post-author block request as a toast.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

internal class BlockUserErrorHandler : Function1<ApiException, Unit> {
    override fun invoke(it: ApiException) {
        ToastUtils.textToast(it.message)
    }
}
