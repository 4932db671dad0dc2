/*
 * Toggles the like by calling likeMoment with true unless liked is already 1. For example, liked 0
 * gives true and liked 1 gives false.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.moment.likeMoment

class JokeAdapterLikeAction(private val item: TimeLineEntity):()->Unit{
    override fun invoke() {
        likeMoment(item,item.liked!=1)
    }

}
