/*
 * Pages the signed-in user's coin spending through BaseListFragment, which calls createRequest for
 * each page and feeds the results to CoinsSpentRecordAdapter.
 */
package com.ralrofen.user.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.data.entity.CoinsSpentRecordEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.user.adapter.CoinsSpentRecordAdapter
import io.reactivex.Flowable

/** My coins spent, newest first, a page at a time. */
class CoinsSpentRecordFragment : BaseListFragment<CoinsSpentRecordEntity>() {
    companion object {
        fun create() = CoinsSpentRecordFragment()
    }

    /**
     * No list setup is needed beyond what the base class does.
     */
    override fun initListView() {}

    override fun createAdapter(): BaseQuickAdapter<CoinsSpentRecordEntity, BaseViewHolder> = CoinsSpentRecordAdapter()

    /**
     * The API result is cast to the list type the base class expects; generics are erased, so the
     * cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createRequest() =
        ApiService.api.getCoinsRecordData(pageNum) as Flowable<HttpResult<List<CoinsSpentRecordEntity>>>
}
