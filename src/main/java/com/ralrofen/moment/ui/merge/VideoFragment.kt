/*
 * Requests video moments page by page with the current video sort.
 */
package com.ralrofen.moment.ui.merge

import com.ralrofen.common.data.VideoFilterManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.moment.R

/** Video moments in the chosen sort. */
class VideoFragment : MomentListFragment() {
    override fun getLayoutResId() = R.layout.fragment_video

    /**
     * A sort value that is not an integer falls back to 1: "2" gives 2, "abc" gives 1.
     */
    override fun createRequest() = ApiService.api.getTimeLinesOnlyVideo(profileId, pageNum,
        timeFilter = VideoFilterManager.instance.videoFilter.sortTypeEntity.value.toIntOrNull() ?: 1)
}
