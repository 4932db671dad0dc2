package com.ralrofen.user.activity

import com.ralrofen.common.R
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.user.fragment.SharedPhotoFragment

/** The users I shared my private album with. */
class ManagePhotoAccessActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_manage_photo

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, SharedPhotoFragment()).commitNow()
        }
    }
}
