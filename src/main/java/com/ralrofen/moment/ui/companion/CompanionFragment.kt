/*
 * Shows a paged list of companion posts. The request depends on the profile argument. Each row
 * binds a post and its join button. An event-bus handler marks a post as asked when a join request
 * arrives, which disables that post's button.
 */
package com.ralrofen.moment.ui.companion

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.data.entity.CompanionEntity
import com.ralrofen.common.event.CompanionJoinEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible
import com.ralrofen.moment.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Companion posts, paged; with key_profile_id above 0 only that user's. Others' posts can be asked to join. */
class CompanionFragment : BaseListFragment<CompanionEntity>() {
    override fun getLayoutResId() = R.layout.fragment_companion

    override fun initListView() {}

    /**
     * getInt gives 0 when the argument is absent, so absent or 0 falls to the general list; 42
     * requests setCompanionDetail("42", pageNum).
     */
    override fun createRequest() = arguments?.getInt("key_profile_id")?.takeIf { it > 0 }
        ?.let { ApiService.api.setCompanionDetail("$it", pageNum) } ?: ApiService.api.getCompanionList(pageNum)

    override fun createAdapter() = object : BaseQuickAdapter<CompanionEntity, BaseViewHolder>(R.layout.item_companion) {
        override fun convert(holder: BaseViewHolder, item: CompanionEntity) {
            holder.setText(R.id.tvName, item.username).setText(R.id.companionTitle, item.title)
                .setText(R.id.companionContent, item.describe).setText(R.id.companionLocation, item.destination?.toDotAddress())
                .setText(R.id.startDate, SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date(item.departureTime * 1000)))
            holder.getView<TextView>(R.id.requestJoin).apply {
                // Hidden on one's own posts, and disabled once isAsked is 1; a tap opens the
                // request screen with the whole post.
                visible(!item.isSelf)
                isEnabled = item.isAsked != 1
                click { go("/moment/requestCompanion", context) { withSerializable("KEY_COMPANION", item) } }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoin(event: CompanionJoinEvent) {
        // Posts not on the loaded pages are ignored; the row index is shifted by the header count
        // because adapter positions include headers.
        val i = adapter.data.indexOfFirst { it.companionId == event.companionId }
        if (i < 0) return
        adapter.data[i].isAsked = 1
        adapter.notifyItemChanged(i + adapter.headerLayoutCount)
    }
}
