/*
 * Lists the free-tier privilege titles from a string array in a RecyclerView, reusing the gold
 * item layout for each row.
 */
package com.ralrofen.user.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.R as CommonR
import com.ralrofen.libs.BaseFragment
import com.ralrofen.user.R
import com.ralrofen.user.adapter.AuthorityAdapter
import com.ralrofen.user.model.AuthorityItemBean

/** The free tab: what every member has without upgrading. */
class AuthorityFreeFragment : BaseFragment() {
    override fun getLayoutResId() = CommonR.layout.fragment_authority_free_fragment

    override fun initView(root: View) {
        // Each title becomes an item with null content, so these rows carry only a title.
        val items = resources.getStringArray(CommonR.array.authority_item_free_title).map { AuthorityItemBean(it, null) }
        root.findViewById<RecyclerView>(CommonR.id.rvList).adapter =
            AuthorityAdapter(R.layout.item_authority_gold_in_gold, items.toMutableList())
    }
}
