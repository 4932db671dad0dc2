/*
 * Hosts SharedPhotoFragment and listens on EventBus for SelectedMutablePhotoEvent. A selection of
 * private-type photos is handed to UploadPhotoService through intent extras, with the photos as
 * JSON.
 */
package com.ralrofen.user.activity

import android.content.Intent
import com.google.gson.Gson
import com.ralrofen.common.R
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.user.fragment.SharedPhotoFragment
import com.ralrofen.user.service.UploadPhotoService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The users I shared my private album with. */
class ManagePhotoAccessActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_manage_photo

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.title_private_album_access))
        // Skipped when a restored fragment already fills the container, so recreation does not
        // stack a second one.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, SharedPhotoFragment()).commitNow()
        }
        registerEventBus()
    }

    /** Private photos picked from the empty list go to my private album, as on the album screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedMutableEvent(event: SelectedMutablePhotoEvent) {
        // Only photo type 2 is handled here; any other type is ignored.
        if (event.photoType != 2) return
        val intent = Intent(this, UploadPhotoService::class.java)
        // The photos go to the service as a Gson JSON string under photoList, and the type goes
        // under type.
        intent.putExtra("photoList", Gson().toJson(event.photos))
        intent.putExtra("type", event.photoType)
        // The caption extra is left out when about is null or empty.
        if (!event.about.isNullOrEmpty()) intent.putExtra("PHOTO_CAPTION", event.about)
        startService(intent)
    }
}
