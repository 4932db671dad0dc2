/*
 * Specializes the shared photo-management screen for the current user's luxury album. The base
 * class owns the photo list, the adapter and the refresh logic, and this subclass supplies the
 * source list, the page type and when the drag hint shows. When an event reports that a luxury
 * photo was made public, the list reloads and the add slot reappears.
 */
package com.ralrofen.user.fragment

import android.view.View
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.event.ChangeLuxuryPhotoToPublicEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.bind
import com.ralrofen.user.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.widget.TextView

class LuxuryPhotoFragment : BaseManagePhotoFragment() {

    private val dragTip by bind<TextView>(R.id.tv_bottom)

    override val layoutResId = R.layout.fragment_luxury_photo

    override fun setOriginalList(): MutableList<PhotoEntity> {
        // The `!!` throws if no user is loaded.
        return UserManager.instance.user!!.luxuryAlbum
    }

    override fun photoPageType(): Int {
        return 5
    }

    override fun showTipCall() {
        // A single photo has nothing to reorder, so the hint needs two or more.
        dragTip.visibility = if (photoList.size > 1) View.VISIBLE else View.GONE
    }

    override fun onChangePhotoOrder(fromPosition: Int, toPosition: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLuxuryPhotoToPublicEvent(event: ChangeLuxuryPhotoToPublicEvent) {
        refreshPhoto()
        if (!manageAdapter.showAddField) manageAdapter.showAddField =true
        manageAdapter.notifyDataSetChanged()
    }
}
