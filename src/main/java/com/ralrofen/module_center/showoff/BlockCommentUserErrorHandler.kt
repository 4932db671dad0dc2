/*
 * Shows a failed comment-author block request's exception message to the user as a toast.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

internal class BlockCommentUserErrorHandler : Function1<ApiException, Unit> {
    override fun invoke(_e: ApiException) {
        ToastUtils.textToast(_e.message)
    }

}
