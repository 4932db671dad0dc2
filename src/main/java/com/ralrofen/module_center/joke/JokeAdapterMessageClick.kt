/*
 * Message button handler: the item's author calls goDetail(item, true) directly. Any other user
 * goes through needVerify, whose lambda runs JokeAdapterMessageAction to make the same call.
 */
package com.ralrofen.module_center.joke

import android.view.View

import com.ralrofen.common.action.needVerify
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.manager.UserManager

class JokeAdapterMessageClick(private val item: TimeLineEntity, private val adapter: BisexualJokesActivity.JokeAdapter):(View)->Unit{
    override fun invoke(p1: View) {
        if(item.userId==UserManager.getInstance().user?.userId){
            adapter.goDetail(item,true)
        }else{
            needVerify(adapter.context) { JokeAdapterMessageAction(adapter,item)() }
        }
    }
}
