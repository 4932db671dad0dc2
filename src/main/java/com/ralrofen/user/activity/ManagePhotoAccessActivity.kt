package com.ralrofen.user.activity

import com.ralrofen.common.R
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.user.fragment.SharedPhotoFragment

/** The users I shared my private album with. */
class ManagePhotoAccessActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_manage_photo

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.title_private_album_access))
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, SharedPhotoFragment()).commitNow()
        }
    }
}
