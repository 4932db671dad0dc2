/*
 * Shows a single-page ViewPager2 holding one WanderAroundFragment, and passes along the gender and
 * match-gender integers from the launch intent. initView reads both extras, with 0 when absent,
 * and logs a page-open analytics event labelled with the display string for the sought gender. It
 * then installs an adapter whose only page receives the same two values as fragment arguments
 * under the same keys.
 */
package com.ralrofen.discover.activity

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.discover.R
import com.ralrofen.discover.fragment.WanderAroundFragment
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind

class WanderAroundActivity : BaseActivity() {
    private val pager by bind<ViewPager2>(R.id.pager)
    private var gender = 0
    private var seekingGender = 0

    override fun getLayoutId() = R.layout.activity_wander_around

    override fun initView() {
        gender = intent.getIntExtra("user[gender]", 0)
        seekingGender = intent.getIntExtra("user[matchGender]", 0)
        AnalysisHelper.logEvent(
            "Register_Wander_Around_Page_Open",
            mapOf("Show_Gender" to TypeConfig.getInstance().getTypeMatchGender().getValueString(seekingGender, "/"))
        )

        // The fields are assigned above before the adapter is set, because createFragment reads
        // them when the page is built.
        pager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount() = 1

            override fun createFragment(position: Int): Fragment {
                return WanderAroundFragment().apply {
                    arguments = bundleOf(
                        "user[gender]" to this@WanderAroundActivity.gender,
                        "user[matchGender]" to this@WanderAroundActivity.seekingGender
                    )
                }
            }
        }
    }
}
