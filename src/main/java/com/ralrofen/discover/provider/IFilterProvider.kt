package com.ralrofen.discover.provider

import android.view.View

/** A page whose filter and sort the host can open. */
interface IFilterProvider {
    fun showFilter(view: View)
    fun showSortBy(view: View)
}
