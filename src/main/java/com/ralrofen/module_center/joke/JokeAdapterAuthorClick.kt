/*
 * When the view is clicked, opens a profile through goProfile with the item's userId and "Moments"
 * as the from value.
 */
package com.ralrofen.module_center.joke

import android.view.View

import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.router.goProfile

class JokeAdapterAuthorClick(private val item: TimeLineEntity):(View)->Unit{
    override fun invoke(p1: View) {
        goProfile(from = "Moments", userId = item.userId)
    }

}
