/*
 * Builds the premium privilege list from two parallel string arrays, drops each privilege whose
 * feature flag is off, and shows the rest with AuthorityAdapter.
 */
package com.ralrofen.user.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.R as CommonR
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.boolean
import com.ralrofen.user.R
import com.ralrofen.user.adapter.AuthorityAdapter
import com.ralrofen.user.model.AuthorityItemBean

/** The premium tab of a user who is not gold: what upgrading gives. */
class AuthorityGoldForNoPurchaseFragment : BaseFragment() {
    /** Privileges of features that are off here are not offered. */
    private val featureOf = mapOf(
        R.string.authority_item_title_video to CommonR.bool.need_video_chat,
        R.string.authority_item_title_chat_room to CommonR.bool.need_chat_room,
        R.string.authority_item_title_anonymous_chats to CommonR.bool.need_anonymous_chat_room,
        R.string.authority_item_title_draft_bottle to CommonR.bool.has_bottle_draft,
        R.string.authority_item_title_filter_living_with to CommonR.bool.need_living_with,
        R.string.authority_item_title_live_std_counsellor to CommonR.bool.need_live_std_tag,
        R.string.authority_item_title_live_support to CommonR.bool.new_live_support,
        R.string.authority_item_title_cartoon to CommonR.bool.has_cartoon_feature,
        R.string.authority_item_title_pattern_lock to CommonR.bool.app_has_pattern_lock,
        R.string.authority_item_title_select_chat_themes to CommonR.bool.app_has_chat_background_theme,
    )

    override fun getLayoutResId() = CommonR.layout.fragment_authority_gold_for_no_purchase

    override fun initView(root: View) {
        // Resolves the title string of each feature whose bool resource reads false through
        // boolean, so the filter below can compare display strings.
        val off = featureOf.filterValues { !boolean(it) }.keys.map { getString(it) }
        val titles = resources.getStringArray(R.array.authority_item_title)
        val contents = resources.getStringArray(R.array.authority_item_content)
        // Titles and contents pair by index, so both arrays must keep the same order and contents
        // must be at least as long as titles; with need_video_chat false, the video title and the
        // content at its index are both skipped.
        val items = titles.indices.filter { titles[it] !in off }.map { AuthorityItemBean(titles[it], contents[it]) }
        root.findViewById<RecyclerView>(CommonR.id.rvList).adapter =
            AuthorityAdapter(R.layout.item_authority_gold_in_gold, items.toMutableList())
    }
}
