/*
 * Hosts MyCareerStoriesFragment in R.id.contentView, forwarding the profile_user_id extra under
 * the same key; the back button finishes the activity.
 */
package com.ralrofen.module_center.mycareer

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.module_center.R

class MyCareerStoriesActivity : BaseActivity() {
    private val backBtn by bind<AppCompatImageView>(R.id.ivFinish)

    private lateinit var userId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_my_career_stories
    }

    override fun initView() {
        // A missing extra becomes an empty string, so the fragment always gets a non-null id.
        userId = intent.getStringExtra("profile_user_id") ?: ""
        initListener()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.contentView, MyCareerStoriesFragment().apply {
                    arguments = Bundle().apply {
                        putString("profile_user_id", userId)
                    }
                }
            )
            // Lets the replace proceed even after state is saved, though it may then be lost on
            // restore.
            commitAllowingStateLoss()
        }
    }

    private fun initListener() {
        backBtn.setOnClickListener {
            finish()
        }
    }

}
