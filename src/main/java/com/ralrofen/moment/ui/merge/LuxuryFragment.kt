/*
 * Requests luxury-only moments page by page, with profileId null unless key_profile_id is above 0.
 */
package com.ralrofen.moment.ui.merge

import com.ralrofen.common.net.ApiService
import com.ralrofen.moment.R

/** Luxury moments, newest first. */
class LuxuryFragment : MomentListFragment() {
    override fun getLayoutResId() = R.layout.fragment_luxury

    override fun createRequest() = ApiService.api.getTimeLinesOnlyLuxury(profileId, pageNum)
}
