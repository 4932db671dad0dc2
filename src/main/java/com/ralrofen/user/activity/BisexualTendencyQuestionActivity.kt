/*
 * Hosts the bisexual tendency quiz fragment under a toolbar and controls how the screen is left.
 * If the fragment reports a selection in progress, a confirmation dialog must be accepted first;
 * otherwise the screen closes straight away. Both the toolbar back icon and the system back go
 * through showBackPressed. Every exit logs the stay time, measured from a timestamp stored in
 * shared preferences.
 */
package com.ralrofen.user.activity

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.extend.addFragment
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.user.R
import com.ralrofen.user.fragment.BisexualTendencyQuestionFragment

class BisexualTendencyQuestionActivity : BaseActivity() {

    private var fragment: BisexualTendencyQuestionFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bisexual_tendency_question
    }

    override fun initView() {
        // Reuses a fragment already attached to contentView, such as after recreation, so a second
        // copy is not added.
        fragment = supportFragmentManager.findFragmentById(R.id.contentView) as? BisexualTendencyQuestionFragment
            ?: BisexualTendencyQuestionFragment().also { addFragment(this, R.id.contentView, it) }
        initToolBar()
        AnalysisHelper.logEvent("Bi_Tendency_Test_Home_View")
    }


    private fun initToolBar() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            showBackPressed()
        }
        toolbar.center(text = getString(R.string.label_bisexual_tendency_quiz))
    }

    /**
     * super is not called, so system back never finishes the screen directly.
     */
    override fun onBackPressed() {
        showBackPressed()
    }

    private fun showBackPressed() {
        // Only a non-null fragment reporting a selection triggers the dialog; a null fragment
        // exits at once.
        if (fragment != null && fragment!!.getSelectStatus()) {
            CustomAlertDialog(this, "Are you sure you want to leave?", "If you quit now, your results won't be saved and you'll have to start all over again.", "STAY", "LEAVE", onCancel = {
                //取消就不做操作
            }, onConfirm = {
                logEvent()
                finish()
            }).show()
        } else {
            logEvent()
            finish()
        }
    }

    private fun logEvent(){
        // Defaults to 0L when nothing is stored, in which case stayTime becomes the current epoch
        // seconds. Integer division truncates: 125,400 ms elapsed gives "125".
        val cacheTime = SharedPreferenceUtil.get("KEY_CURRENT_TIME", 0L) as Long
        //停留时间
        val stayTime = "${(System.currentTimeMillis() - cacheTime)/1000}"
        val maps = mapOf("stay_time" to stayTime)
        AnalysisHelper.logEvent("Bi_Tendency_Test_Stay_Time_User", maps)
    }
}
