/*
 * Reports a failed like request by showing its ApiException message as a text toast.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

internal object LikeErrorHandler : (ApiException) -> Unit
{
    override fun invoke(it: ApiException)
    {
        ToastUtils.textToast(it.message)
    }
}
