package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData

/** The route of the main tab shown and of the page selected inside it; the main screen follows both. */
class PageManger private constructor() {
    val mainPage = MutableLiveData<String>()
    val subPage = MutableLiveData<String>()

    companion object {
        private val shared by lazy { PageManger() }

        @JvmStatic
        fun getInstance() = shared
    }
}
