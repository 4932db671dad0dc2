/*
 * Like button handler: the item's own author toggles the like directly. Any other user goes
 * through needVerify with the adapter's context, and its lambda runs JokeAdapterLikeAction.
 */
package com.ralrofen.module_center.joke

import android.view.View

import com.ralrofen.common.action.needVerify
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.moment.likeMoment

class JokeAdapterLikeClick(private val item: TimeLineEntity,private val adapter: BisexualJokesActivity.JokeAdapter):(View)->Unit{
    override fun invoke(p1: View) {
        // With no logged-in user, user?.userId is null, so the else branch is taken unless
        // item.userId is also null.
        if(item.userId==UserManager.getInstance().user?.userId){
            likeMoment(item,item.liked!=1)
        }else{
            needVerify(adapter.context) { JokeAdapterLikeAction(item)() }
        }
    }

}
