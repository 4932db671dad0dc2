/*
 * Builds the request for the all-moments feed, or for a hashtag feed.
 */
package com.ralrofen.moment.ui.merge

import com.ralrofen.common.data.MomentFilterManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.util.UserHelper
import com.ralrofen.moment.R

/** All moments in the chosen sort; with the argument moment/hashTagMoments/id, the moments of that hashtag. */
class AllFragment : MomentListFragment() {
    override fun getLayoutResId() = R.layout.fragment_moments

    /**
     * getLong gives 0 when absent, so no hashtag falls to the timeline query. That query asks 30
     * per page, and listOfNotNull drops profId when profileId is null.
     */
    override fun createRequest() = arguments?.getLong("moment/hashTagMoments/id")?.takeIf { it > 0 }
        ?.let { ApiService.api.getTimeLinesByPostHashTag(pageNum, hashtagId = it) }
        ?: ApiService.api.getTimeLines(listOfNotNull(
            "page" to "$pageNum", "offset" to "30", "type" to "[${UserHelper.timelineTypes}]",
            "filter[time]" to MomentFilterManager.instance.momentFilerEntity.sortTypeEntity.value,
            profileId?.let { "profId" to "$it" }).toMap())
}
