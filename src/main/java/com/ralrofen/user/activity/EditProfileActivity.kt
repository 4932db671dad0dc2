/*
 * Sets up the toolbar's back and title, then puts EditProfileFragment into editProfileContainer
 * with the launching intent's extras as its arguments.
 */
package com.ralrofen.user.activity

import com.ralrofen.common.R
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.user.fragment.EditProfileFragment

/** Edit my profile: hosts [EditProfileFragment], which gets this screen's extras. */
class EditProfileActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_edit_profile

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        toolbar.center(getString(R.string.edit_profile_title))
        // After recreation the restored fragment is already in the container, so a new one is
        // added only when it is empty.
        if (supportFragmentManager.findFragmentById(R.id.editProfileContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.editProfileContainer, EditProfileFragment().apply { arguments = intent.extras })
                .commitNow()
        }
    }
}
