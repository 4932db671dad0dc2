/*
 * Shows the ApiException message from a failed post request as a text toast.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

internal object RequestPostErrorHandler : (ApiException) -> Unit
{
    override fun invoke(it: ApiException)
    {
        ToastUtils.textToast(it.message)
    }
}
