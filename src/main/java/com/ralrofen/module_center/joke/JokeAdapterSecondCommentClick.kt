/*
 * When clicked, calls the adapter's goDetail for the item with false, the same call as the
 * first-comment click.
 */
package com.ralrofen.module_center.joke

import android.view.View

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterSecondCommentClick(private val adapter: BisexualJokesActivity.JokeAdapter,private val item: TimeLineEntity):(View)->Unit{
    override fun invoke(p1: View) {
        adapter.goDetail(item,false)
    }

}
