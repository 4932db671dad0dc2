/*
 * Turns a successful delete response into a MomentStateEvent for the bound timeline entry and
 * posts it through EventBusHelper.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.moment.event.MomentStateEvent

class BisexualJokesActivityDeleteResult(private val timeLine: TimeLineEntity):(BooleanEntity)->Unit{
    override fun invoke(p1: BooleanEntity) {
        // Posts state 1003 for this moment only when p1.result is true.
        if (p1.result == true) {
            // The event carries the constructor's TimeLineEntity object itself, not only its id.
            EventBusHelper.post(MomentStateEvent(timeLine, 1003))
        }
    }

}
