/*
 * Binds the volunteer-work section of a profile: the user's charity story text goes into an
 * expandable view and its attachments into a three-column photo grid filled by a nested adapter.
 * convert reads the user from the owning adapter and hands the views to initVolunteer, which
 * collapses the row to zero height when there is no story text.
 */
package com.ralrofen.profile.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.AttachmentEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.widget.ExpandableView
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.visible
import com.ralrofen.profile.R

class UserProfileVolunteerProvider : BaseItemProvider<Any>() {
    override val itemViewType: Int = "24".toInt()
    override val layoutId: Int = R.layout.item_profile_volunteer_work

    override fun convert(helper: BaseViewHolder, item: Any) {
        val volunteerContent = helper.getView<ExpandableView>(R.id.volunteer_content)
        val volunteerPhotos = helper.getView<RecyclerView>(R.id.volunteer_photos)

        val user = (adapter as UserProfileBaseAdapter).user
        initVolunteer(user, volunteerContent, volunteerPhotos, helper)
    }

    // The adapter's data setter is internal in BRVAH
    @Suppress("INVISIBLE_SETTER")
    private fun initVolunteer(
        user: UserEntity,
        volunteerContent: ExpandableView,
        volunteerPhotos: RecyclerView,
        helper: BaseViewHolder
    ) {
        // Stays false when storyOfCharity is null or its content is null or empty, and that
        // collapses the row below.
        var showSection = false
        user.storyOfCharity?.let { story ->
            if (!story.content.isNullOrEmpty()) {
                showSection = true
                // The attachments are copied into a new list, so the child adapter holds its own
                // list rather than the story's.
                val photos = mutableListOf<AttachmentEntity>()
                photos.addAll(story.attachments)
                volunteerContent.text = story.content

                // A fresh child adapter is set on every bind, replacing the one left by a recycled
                // view.
                val volunteerAdapter = UserProfileVolunteerPhotosChildItemAdapter()
                volunteerAdapter.data = photos
                volunteerPhotos.adapter = volunteerAdapter
                // The layout manager is null only before the first bind of this view, since it is
                // set just below, so the 10dp spacing decoration is added once rather than stacked
                // on each rebind.
                if (volunteerPhotos.layoutManager == null) {
                    volunteerPhotos.addGridItemDecoration(
                        dp2Px(10),
                        dp2Px(10),
                        false,
                        isFirstColumn = true
                    )
                }
                volunteerPhotos.layoutManager = GridLayoutManager(volunteerPhotos.context, 3)
            }
        }

        // Height is set both ways because a recycled row may arrive collapsed or expanded from an
        // earlier user.
        if (!showSection) {
            helper.itemView.layoutParams.height = 0
        } else {
            helper.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    inner class UserProfileVolunteerPhotosChildItemAdapter : BaseQuickAdapter<AttachmentEntity, BaseViewHolder>(
        R.layout.item_profile_volunteer_pohoto) {
        override fun convert(holder: BaseViewHolder, item: AttachmentEntity) {
            val photo = holder.getView<ImageView>(R.id.thumb)
            // Invisible rather than gone, so an attachment without a URL still holds its grid
            // cell.
            if (item.url.isEmpty()) {
                photo.invisible()
            } else {
                photo.visible()
            }
            photo.load(item.url, radius = dp2Px(8))
        }
    }
}
