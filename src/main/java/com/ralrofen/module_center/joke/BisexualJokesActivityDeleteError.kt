/*
 * Shows the message of the ApiException passed to it as a text toast and does nothing else.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

object BisexualJokesActivityDeleteError :(ApiException)->Unit{
    override fun invoke(p1: ApiException) {
        ToastUtils.textToast(p1.message)
    }

}
