/*
 * Shows the ApiException message of a failed unblock request as a text toast.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

internal object UnblockUserErrorHandler : (ApiException) -> Unit
{
    override fun invoke(it: ApiException)
    {
        ToastUtils.textToast(it.message)
    }
}
