package com.ralrofen.common.router.provider

/** The blog page as the app center tab drives it. */
interface IBlogService {
    val isRequesting: Boolean
    fun refreshPage()
}
