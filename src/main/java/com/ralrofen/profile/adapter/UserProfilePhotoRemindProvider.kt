/*
 * Binds the row that lets the viewer remind a profile owner about photos, reading the user from
 * UserProfilePhotosAdapter. Both the label and whether a click calls photoReminder depend on
 * user.hasRequestedPhoto being 0.
 */
package com.ralrofen.profile.adapter

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.profile.R

class UserProfilePhotoRemindProvider(
   private val photoReminder: () -> Unit,
) : BaseItemProvider<PhotoEntity>() {
    override val layoutId: Int
        get() = R.layout.item_profile_photo_remind
    override val itemViewType: Int
        get() = 1005

    override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
        val adapter = adapter as UserProfilePhotosAdapter
        val user = adapter.user
        val textView = helper.itemView.findViewById<TextView>(R.id.photo_request)
        textView.click {
            //没请求的走请求，请求过的没反应
            if (user?.hasRequestedPhoto == 0) {
                photoReminder()
            }
        }
        // Only 0 gives remind_photo. A null user or any other value shows reminded_photo, and for
        // those cases the click handler above does nothing.
        textView.text = if (user?.hasRequestedPhoto == 0) {
            string(com.ralrofen.common.R.string.remind_photo)
        } else
            string(com.ralrofen.common.R.string.reminded_photo)

    }
}
