package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

/**
 * Hiding failures only show the exception message; nothing is rolled back here.
 */
internal class HidePhotoCommentErrorHandler : Function1<ApiException, Unit> {
    override fun invoke(it: ApiException) {
            ToastUtils.textToast(it.message)
    }
}
