/*
 * Hosts the dating gallery screen. The back button closes the activity, and a
 * DatingGalleryFragment is placed in the container.
 */
package com.ralrofen.module_center.datinggallery

import android.widget.ImageView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.module_center.R

class DatingGalleryActivity : BaseActivity() {
    private val back: ImageView by bind(R.id.back)

    override fun getLayoutId(): Int = R.layout.activity_dating_gallery

    override fun initView() {
        back.click {
            onBackPressed()
        }
        // The null check reuses a fragment restored after recreation instead of adding a second
        // copy on top of it.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) supportFragmentManager.beginTransaction().add(R.id.container, DatingGalleryFragment()).commit()
    }
}
