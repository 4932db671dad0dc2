/*
 * Runs a two-step income certification, with an identity page followed by an income page, inside a
 * ViewPager2 whose swiping is turned off. Pages move forward only through idInfoSuccess and back
 * only through the back button. idInfoSuccess keeps the identity attachment id and names and
 * advances to the income page. incomeInfoSuccess then sends those values, together with the income
 * attachment ids, to verifyIncome. On success the cached user's verifiedIncome is set to 2, a
 * VerifyIncomeSuccessEvent is posted, and a dialog is shown whose contact span opens the feedback
 * route. The identity fields survive recreation through the saved instance state.
 */
package com.ralrofen.user.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.VerifyIncomeSuccessEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.MasonClickableSpan
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.view.StepView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.R
import com.ralrofen.user.fragment.VerifyBillFragment
import com.ralrofen.user.fragment.VerifyIdInfoFragment
import java.util.Locale

class CertifiedActivity : BaseActivity(), CertifiedCallback {
    private val stepView: StepView by bind(R.id.step_view)
    private val vpPage: ViewPager2 by bind(R.id.vp_certified)

    /**
     * Stays -1 when the intent carries no type; 5 selects the multimillionaire title and makes the
     * request send "2" as its last argument.
     */
    private var verifyType = -1
    private var idCardAttachId = ""
    private var mFirstName = ""
    private var mLastName = ""
    /**
     * The adapter hands out these same instances, so index 0 must remain VerifyIdInfoFragment for
     * the cast below to hold, and index 1 must remain the income page.
     */
    internal val fragmentPage: MutableList<Fragment> = mutableListOf(VerifyIdInfoFragment(), VerifyBillFragment())
    private val hideInputFrag = fragmentPage[0] as VerifyIdInfoFragment

    override fun getLayoutId(): Int = R.layout.activity_certified
    override fun initView() {
        // Read before initToolbar, because the toolbar title is chosen from this value.
        verifyType = intent.getIntExtra("Income_Verify_Type", -1)
        initToolbar()
        initPage()
        initStep()
    }

    private fun initToolbar() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { showQuitDialog() }
        toolbar.right(com.ralrofen.common.R.drawable.icon_verify_outlined_gray, Rect(8, 8, 8, 8)).click {
            val intent = Intent(this, VerifyIncomeStatementActivity::class.java)
            intent.putExtra("Income_Verify_Type", verifyType)
            startActivity(intent)
        }
        toolbar.center(string(if (verifyType == 5)
            com.ralrofen.common.R.string.label_certified_multimillionaire else R.string.label_certified_millionaires)).setTextSize(16f)
    }

    private fun initPage() {
        // Stops the user from swiping to the income page before the identity step has produced its
        // attachment id and names.
        vpPage.isUserInputEnabled = false
        vpPage.adapter = object : FragmentStateAdapter(this@CertifiedActivity) {
            override fun getItemCount(): Int = fragmentPage.size
            override fun createFragment(position: Int): Fragment = fragmentPage[position]
        }
        vpPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the step indicator in line with the page for both forward moves and
                // back-button moves.
                stepView.go(position, true)
            }
        })
    }

    private fun initStep() {
        // The labels follow the page order in fragmentPage, one step per page.
        stepView.state.steps(mutableListOf("UPLOAD PROOF OF IDENTITY", "UPLOAD PROOF OF INCOME"))
                .animationDuration(resources.getInteger(android.R.integer.config_shortAnimTime)).commit()
    }

    private fun showQuitDialog() {
        CustomAlertDialog(this, string(R.string.label_verify_quite_title), string(R.string.label_verify_quite_content),
                string(com.ralrofen.libs.R.string.label_CANCEL), string(R.string.label_exit), cancelable = false) { finish() }.show()
    }

    private fun showSuccessDialog() {
        val tips = SpannableString(string(com.ralrofen.common.R.string.certified_pending_tips))
        val contactUs = string(com.ralrofen.common.R.string.pending_tips_contact_us)
        // The span range is found in the plain resource text, so the contact text must occur
        // inside the tips text; only its first occurrence is made clickable.
        val index = string(com.ralrofen.common.R.string.certified_pending_tips).indexOf(contactUs)
        tips.setSpan(MasonClickableSpan(color(com.ralrofen.common.R.color.text_theme), true, false) { go("/setting/feedback") }, index,
                index + contactUs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        CustomAlertDialog(this, string(R.string.uploaded_successfully).uppercase(Locale.ROOT),
                content = tips, positiveTextColor = com.ralrofen.common.R.color.text_theme, cancelOnTouch = true, cancelable = false,
                negativeText = string(com.ralrofen.common.R.string.label_ok), onPositiveClick = { finish() }).show()
    }

    /**
     * Called with the comma-free ids string that the income page reports; the identity id comes
     * from idInfoSuccess or from the restored state.
     */
    private fun startVerifyIncome(incomeImagesIds: String) {
        // If either id is empty, nothing is sent and nothing else happens, so an identity id lost
        // on recreation stops the submission here.
        if (incomeImagesIds.isNotEmpty() && idCardAttachId.isNotEmpty()) {
            // verify type 5 is the multimillionaire certification
            ApiService.api.verifyIncome(incomeImagesIds, idCardAttachId, mFirstName, mLastName,
                    if (verifyType == 5) "2" else null)
                    .compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<BooleanEntity>(onSuccess = {
                        dismissLoading()
                        UserManager.getInstance().user?.verifiedIncome = 2
                        EventBusHelper.post(VerifyIncomeSuccessEvent(verifyType))
                        showSuccessDialog()
                    }, onError = {
                        dismissLoading()
                        ToastUtils.textToast(it.message)
                    }))
        }
    }

    /**
     * Advances to the income page and keeps the identity results until incomeInfoSuccess needs
     * them.
     */
    override fun idInfoSuccess(attachId: String, firstName: String, lastName: String) {
        vpPage.currentItem = vpPage.currentItem + 1
        idCardAttachId = attachId
        mFirstName = firstName
        mLastName = lastName
    }

    override fun incomeInfoSuccess(attachIds: String) {
        startVerifyIncome(attachIds)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match those read in onRestoreInstanceState.
        outState.putString("certified_id_attach_id", idCardAttachId)
        outState.putString("certified_first_name", mFirstName)
        outState.putString("certified_last_name", mLastName)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key restores as an empty string, which startVerifyIncome treats as no identity
        // data.
        idCardAttachId = savedInstanceState.getString("certified_id_attach_id") ?: ""
        mFirstName = savedInstanceState.getString("certified_first_name") ?: ""
        mLastName = savedInstanceState.getString("certified_last_name") ?: ""
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The input view is only asked for once the identity fragment is attached, since it
        // belongs to that fragment.
        if (hideInputFrag.isAdded) {
            hideInputWhenTouchOtherView(this, ev, hideInputFrag.getHideKeyBordInput())
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // On the identity page, back asks for confirmation before leaving; on the income page it
        // returns to the identity page, and the page callback moves the step indicator back.
        if (vpPage.currentItem == 0) {
            showQuitDialog()
        } else {
            vpPage.currentItem--
        }
    }
}
