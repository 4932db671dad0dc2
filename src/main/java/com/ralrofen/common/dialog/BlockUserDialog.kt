/*
 * Centered dialog that confirms blocking a user. It lists block reasons from ItemsCacheManager as
 * checkable rows and turns the word for "report" inside the tip text into a clickable link.
 * Everything is wired in init: the layout is set, the adapter is connected, and the reason list is
 * loaded with every checked flag cleared first. The no button, the yes button and the link each
 * dismiss the dialog before running their callback. show() resizes the window only after
 * super.show().
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.config.BlockReasonsEntity
import com.ralrofen.common.manager.ItemsCacheManager
import com.ralrofen.common.util.MasonClickableSpan
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.Flog

/**
 * Block confirmation with optional reasons. leftAction receives the checked reasons, and
 * rightAction and reportAction take no data. The other names are the callers' names for the
 * block (onConfirm, onBlock, onConfirmBlock, blockCallback) and report actions.
 */
class BlockUserDialog(
    context: Context,
    leftAction: ((String) -> Unit)? = null,
    private val rightAction: (() -> Unit)? = null,
    onConfirm: ((String) -> Unit)? = null, onBlock: ((String) -> Unit)? = null,
    onConfirmBlock: ((String) -> Unit)? = null, blockCallback: ((String) -> Unit)? = null,
    report: (() -> Unit)? = null, onReport: (() -> Unit)? = null, onReportUser: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null, content: (() -> Unit)? = null, confirmCallback: (() -> Unit)? = null,
    reportAction: (() -> Unit)? = null
) : Dialog(context, R.style.MasonAppTheme_Dialog) {

    /**
     * The first non-null value among leftAction and its aliases wins, in declaration order.
     * Passing only onBlock uses onBlock, and passing both leftAction and onBlock uses leftAction.
     * If none is given, an empty lambda makes the call a no-op.
     */
    private val leftAction = leftAction ?: onConfirm ?: onBlock ?: onConfirmBlock ?: blockCallback ?: {}
    /**
     * Same rule for the report link, with onCancel, content and confirmCallback also falling back
     * to it.
     */
    private val reportAction = reportAction ?: report ?: onReport ?: onReportUser ?: onCancel ?: content ?: confirmCallback ?: {}

    private val noButton: Button by bind(R.id.btn_no)
    private val yesButton: TextView by bind(R.id.btn_yes)
    private val reportTips: TextView by bind(R.id.report_tips)
    private val optionalRecycler: RecyclerView by bind(R.id.optional_recycler)

    init {
        setContentView(R.layout.dialog_block)
        val adapter = ItemAdapter()
        // Flips the flag on the entity itself, then redraws every row so its check icon updates.
        adapter.setOnItemClickListener { _, _, pos ->
            adapter.getItem(pos).apply {
                checked = !checked
            }
            adapter.notifyDataSetChanged()
        }
        // The no button runs leftAction, the callback that receives the reasons.
        noButton.click {
            dismiss()
            // Checked reasons are joined one per line (empty with none checked).
            this.leftAction.invoke(adapter.data.filter { it.checked }.joinToString("\n") { it.reason })
        }
        // rightAction stays nullable, so nothing runs if it was not supplied.
        yesButton.click {
            dismiss()
            rightAction?.invoke()
        }
        val spanString = SpannableStringBuilder(reportTips.text)
        // indexOf is case-sensitive, so the link attaches only if the tip text contains the report
        // string in lowercase.
        val linkToReport = string(R.string.report).lowercase()
        val startIndex = reportTips.text.indexOf(linkToReport)
        // The click dismisses the dialog first and then runs the resolved reportAction.
        val linkSpan = MasonClickableSpan(context.color(R.color.text_theme), true, false, clickAction = {
            dismiss()
            this.reportAction()
        })

        spanString.setSpan(

            linkSpan,
            startIndex, startIndex + linkToReport.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Setting the builder keeps the span. LinkMovementMethod lets the span receive taps, and
        // the transparent highlight avoids a colored flash on press.
        reportTips.setText(spanString)
        reportTips.movementMethod = LinkMovementMethod.getInstance()
        reportTips.highlightColor = Color.TRANSPARENT
        optionalRecycler.apply {
            layoutManager = LinearLayoutManager(this.context)
            this.adapter = adapter
        }

        // The cached entities carry their checked state, so they are reset to keep earlier choices
        // from appearing preselected.
        val optList = ItemsCacheManager.getInstance().getBlockReasons()
        optList.forEach {
            it.checked = false
        }

        adapter.setList(optList)
    }

    override fun show() {
        super.show()
        Flog.e("lifeCycle dialog", "show==${javaClass.name}")
        window?.apply {
            setGravity(Gravity.CENTER)
            context.resources.displayMetrics.apply {
                // Width is 90% of the screen width, for example 972 px on a 1080 px screen.
                attributes.width = (widthPixels * 0.9).toInt()
            }
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Assigning the attributes back to the window is what applies the changed width and
            // height.
            attributes = attributes
        }
    }

    inner class ItemAdapter :
        BaseQuickAdapter<BlockReasonsEntity, BaseViewHolder>(R.layout.dialog_block_optional_item) {
        override fun convert(holder: BaseViewHolder, item: BlockReasonsEntity) {
            // The icon shows the checked state through the view's selected state.
            holder.getView<ImageView>(R.id.iv_check).isSelected = item.checked
            holder.getView<TextView>(R.id.content).text = item.reason
        }

    }
}
