/*
 * When clicked, asks the adapter to show its bottom dialog for the entity. It uses the bound
 * ImageView's context rather than the clicked view's.
 */
package com.ralrofen.module_center.joke

import android.view.View
import android.widget.ImageView

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterMoreClick(private val adapter: BisexualJokesActivity.JokeAdapter,private val entity: TimeLineEntity,private val view: ImageView):(View)->Unit{
    override fun invoke(p1: View) {
        adapter.showBottomDialog(entity, view.context)
    }

}
