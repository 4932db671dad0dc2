/*
 * Loads the report reasons for the caller's type and lets one be chosen. The report is sent in one
 * request with the reason's id, the trimmed details, the block flag and the ids the caller passed
 * for the reported item.
 */
package com.ralrofen.setting.activity

import android.widget.Button
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.config.ReportListEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.CompSetting.Report
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

/**
 * Reports a user (or their moment, story, blog...): the reasons offered for type_report, one
 * chosen, optional details, and blocking them too unless hide_block.
 */
class ReportFeedbackActivity : BaseActivity() {
    private val rvReasons by bind<RecyclerView>(R.id.rv_reasons)
    private val etContent by bind<EditText>(R.id.et_report_content)
    private val cbBlock by bind<CheckBox>(R.id.cb_block)
    /**
     * The chosen reason, matched by identity when rows are bound; null until the user taps one.
     */
    private var chosen: ReportListEntity? = null
    private val adapter = object : BaseQuickAdapter<ReportListEntity, BaseViewHolder>(R.layout.item_report_reason) {
        override fun convert(holder: BaseViewHolder, item: ReportListEntity) {
            holder.getView<CheckedTextView>(R.id.tv_reason).apply {
                text = item.content
                isChecked = item === chosen
                click {
                    chosen = item
                    // Rebinding every row clears the old tick and sets the new one, so at most one
                    // reason is checked.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_report_feedback

    override fun initView() {
        toolbar.apply {
            left(R.drawable.icon_back).click { finish() }
            center(string(R.string.setting_title_report))
        }
        rvReasons.layoutManager = LinearLayoutManager(this)
        rvReasons.adapter = adapter
        // HIDE_BLOCK defaults to false, so the checkbox shows unless the caller hides it.
        cbBlock.visible(!intent.getBooleanExtra(Report.HIDE_BLOCK, false))
        findViewById<Button>(R.id.btn_report).click { report() }
        // A failed load leaves the list empty and only toasts, so no reason can be chosen and
        // report stays at its prompt.
        ApiService.api.getReportItems(intent.getStringExtra(Report.TYPE)).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, { adapter.setList(it) }, { ToastUtils.textToast(it.message) }))
    }

    private fun report() {
        // Without a chosen reason nothing is sent.
        val reason = chosen ?: return ToastUtils.textToast(string(R.string.report_choose_reason))
        fun extra(key: String) = intent.getStringExtra(key)
        // block is 1 only when the checkbox is on screen and checked. The timeline id is the
        // moment id when passed, else the story id, else empty; blog and companion ids stay null
        // when absent.
        ApiService.api.reportUser(
            userId = extra(Report.USER_ID).orEmpty(),
            commentId = null,
            content = etContent.text.toString().trim(),
            block = if (cbBlock.isShown && cbBlock.isChecked) 1 else 0,
            type = reason.id,
            timelineId = extra(Report.MOMENT_ID) ?: extra(Report.STORY_ID).orEmpty(),
            reportedAttachId = extra(Report.REPORT_ATTACH_ID).orEmpty(),
            blogId = extra(Report.BLOG_ID),
            companionId = extra(Report.COMPANION_ID),
        ).compose(RxUtil.ioMain()).compose(withLoading()).subscribe(HttpResultSubscriber(this, {
            ToastUtils.textToast(string(R.string.report_success))
            finish()
        }, { ToastUtils.textToast(it.message) }))
    }
}
