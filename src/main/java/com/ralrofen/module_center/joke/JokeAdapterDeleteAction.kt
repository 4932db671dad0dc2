/*
 * A no-argument callback that passes the bound timeline item to the adapter's delete.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterDeleteAction(private val adapter: BisexualJokesActivity.JokeAdapter,private val item: TimeLineEntity):()->Unit{
    override fun invoke() {
        adapter.delete(item)
    }

}
