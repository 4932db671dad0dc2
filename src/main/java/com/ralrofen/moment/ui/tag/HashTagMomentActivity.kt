/*
 * Shows moments for one hashtag: the title and id come from intent extras, the title goes into the
 * toolbar beside a back button that finishes the activity, and the id is handed to an AllFragment
 * in the container. A new intent delivered to this instance rereads both extras, resets the title
 * and swaps the fragment.
 */
package com.ralrofen.moment.ui.tag

import android.content.Intent
import androidx.core.os.bundleOf
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.moment.R
import com.ralrofen.moment.ui.merge.AllFragment

class HashTagMomentActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_hashtag_moment

    /**
     * Missing extras leave the title empty and the id 0.
     */
    private var hashTagTitle: String = ""

    private var hashTagId: Long = 0

    override fun initBeforeSetContent() {
        super.initBeforeSetContent()
        hashTagTitle = intent.getStringExtra("moment/hashTagMoments/title") ?: ""
        hashTagId = intent.getLongExtra("moment/hashTagMoments/id", 0)
    }

    override fun initView() {
        getToolbar().apply {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                finish()
            }
            center(hashTagTitle, com.ralrofen.common.R.color.text_theme)
        }
        initFragment()
    }

    private fun initFragment() {
        val fragment = AllFragment().apply {
            arguments = bundleOf(
                "moment/hashTagMoments/id" to hashTagId
            )
        }
        // replace swaps out any earlier fragment in the container, so onNewIntent does not stack a
        // second one.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            hashTagTitle = getStringExtra("moment/hashTagMoments/title")?:""
            hashTagId = getLongExtra("moment/hashTagMoments/id",0)
            // Removes the previous title views before center sets the new title.
            getToolbar().mCenterContainer.removeAllViews()
            getToolbar().center(hashTagTitle, com.ralrofen.common.R.color.text_theme)
            initFragment()
        }
    }

}
