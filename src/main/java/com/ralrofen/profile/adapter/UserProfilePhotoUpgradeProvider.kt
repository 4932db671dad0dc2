/*
 * Binds the upgrade prompt row in the profile photo list. It takes the profile user from the
 * owning adapter, fills an uppercase title and button label, and sends button clicks to the
 * goUpgrade callback. It also loads the user's avatar blurred into the photo view, with the
 * request tied to lifecycleOwner and cropped by the bound item's crop info.
 */
package com.ralrofen.profile.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Priority
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.profile.R
import java.util.Locale

class UserProfilePhotoUpgradeProvider(
    private val lifecycleOwner: LifecycleOwner,
    private val goUpgrade: () -> Unit,
) : BaseItemProvider<PhotoEntity>() {

    /**
     * BRVAH picks this provider for items whose item type equals 1004.
     */
    override val itemViewType: Int = 1004
    override val layoutId: Int = R.layout.item_profile_photo_upgrade

    override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
        // Throws if this provider is attached to any other adapter type; user may be null, and
        // every use below guards it.
        val user = (adapter as UserProfilePhotosAdapter).user
        val photo = helper.getView<ImageView>(R.id.iv_profile_photo)
        val upgradeTitle = helper.getView<TextView>(R.id.upgradeTitle)
        val upgradeBtn = helper.getView<TextView>(R.id.upgradeBtn)

        // A null username becomes an empty string, and Locale.ROOT keeps the uppercasing the same
        // on every device locale.
        upgradeTitle.text = string(com.ralrofen.common.R.string.want_to_meet_s, user?.username
            ?: "").uppercase(Locale.ROOT)
        upgradeBtn.text = string(com.ralrofen.common.R.string.upgrade_to_send_message).uppercase(Locale.ROOT)
        upgradeBtn.background.setTint(upgradeBtn.context.color(com.ralrofen.common.R.color.white))
        upgradeBtn.setTextColor(upgradeBtn.color(com.ralrofen.common.R.color.white))
        upgradeBtn.click {
            goUpgrade()
        }

        // The same blurred drawable serves as placeholder and error, so a null avatar still shows
        // a blurred image.
        photo.load(
            url = user?.avatar,
            blurThumb = true,
            placeholder = com.ralrofen.common.R.drawable.default_private_blur,
            error = com.ralrofen.common.R.drawable.default_private_blur,
            radius = 0,
            cropInfo = item.cropInfo,
            priority = Priority.HIGH,
            lifecycleOwner = lifecycleOwner
        )
    }
}
