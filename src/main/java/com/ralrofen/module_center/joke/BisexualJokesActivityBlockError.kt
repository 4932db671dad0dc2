/*
 * Shows the ApiException message as a text toast when the block request started by
 * BisexualJokesActivityBlockInput fails.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.util.ToastUtils

object BisexualJokesActivityBlockError :(ApiException)->Unit{
    override fun invoke(p1: ApiException) {
        ToastUtils.textToast(p1.message)
    }

}
