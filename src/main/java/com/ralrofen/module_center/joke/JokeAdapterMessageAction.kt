/*
 * A no-argument callback that calls the adapter's goDetail for the item with true as the second
 * argument.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterMessageAction(private val adapter: BisexualJokesActivity.JokeAdapter, private val item: TimeLineEntity):()->Unit{
    override fun invoke() {
        adapter.goDetail(item,true)
    }

}
