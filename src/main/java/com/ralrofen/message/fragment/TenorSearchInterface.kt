package com.ralrofen.message.fragment

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A GIF page the panel's search drives. */
interface TenorSearchInterface {
    fun onSearchStart()
    fun onSearchClose()
    fun onSearchChange(wording: String)
}

/** The grid of a GIF page. */
class TenorCategoriesItemRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
