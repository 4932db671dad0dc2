/*
 * Ignores the SpannableString and Int it receives and calls the adapter's goDetail for the item
 * with false as the second argument.
 */
package com.ralrofen.module_center.joke

import android.text.SpannableString

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterTextClick(private val adapter: BisexualJokesActivity.JokeAdapter,private val item: TimeLineEntity) :(SpannableString?, Int?)->Unit{
    override fun invoke(p1: SpannableString?, p2: Int?) {
        adapter.goDetail(item,false)
    }

}
