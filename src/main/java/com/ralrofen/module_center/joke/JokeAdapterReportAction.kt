/*
 * A no-argument callback that passes the bound timeline item to the adapter's goReport.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity

class JokeAdapterReportAction(private val adapter: BisexualJokesActivity.JokeAdapter,private val item: TimeLineEntity):()->Unit{
    override fun invoke() {
        adapter.goReport(item)
    }

}
