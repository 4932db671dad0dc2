/*
 * When clicked, calls the adapter's goDetail for the item with false. The message click passes
 * true instead.
 */
package com.ralrofen.module_center.joke

import android.view.View

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterFirstCommentClick(private val adapter: BisexualJokesActivity.JokeAdapter,private val item: TimeLineEntity):(View)->Unit{
    override fun invoke(p1: View) {
        adapter.goDetail(item,false)
    }

}
