package com.ralrofen.user.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.R
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.user.adapter.ManagePhotoAdapter
import com.ralrofen.user.fragment.LuxuryPhotoFragment

/** My luxury album; with "jump_to_add" it goes straight on to add photos. */
class ManagePhotoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_manage_photo

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.title_luxury_album))
        supportFragmentManager.beginTransaction().add(R.id.container, LuxuryPhotoFragment()).commitNow()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Once the album's grid exists, the add cell is tapped for the user.
        if (savedInstanceState == null && intent.getBooleanExtra("jump_to_add", false)) {
            val adapter = findViewById<RecyclerView>(com.ralrofen.user.R.id.rv_photos).adapter as ManagePhotoAdapter
            adapter.onClick(adapter.itemCount - 1)
        }
    }
}
