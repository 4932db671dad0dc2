/*
 * Takes one loaded page of timeline entries for the jokes screen. It advances the page counter,
 * replaces or appends the adapter rows, and shows the content view.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.data.entity.TimeLineEntity

internal class RequestDataCallback(
        private val changeFilter: Boolean,
        private val refresh: Boolean,
        private val activity: BisexualJokesActivity
    ) : (List<TimeLineEntity>) -> Unit {
        override fun invoke(it: List<TimeLineEntity>) {
            // The page moves only when items arrive. A refresh or filter change has just loaded
            // the first page, so the next request becomes page 2.
            if (it.isNotEmpty()) {
                if (changeFilter || refresh) {
                    activity.currentPage = 2
                } else activity.currentPage++
            }
            if (refresh) {
                activity.adapter.data.clear()
                activity.adapter.notifyDataSetChanged()
            }
            activity.adapter.addData(activity.adapter.data.size, it)
            if (activity.adapter.data.isEmpty()) activity.dataLoading.showContentView()
            else {
                // Only a filter change that returns rows scrolls back to the top.
                if (changeFilter) activity.recyclerView.scrollToPosition(0)
                activity.dataLoading.showContentView()
            }
        }
    }
