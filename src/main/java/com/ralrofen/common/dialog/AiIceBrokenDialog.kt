/*
 * Shows a full-width dialog pinned to the bottom of the screen, listing suggested texts that
 * AiIceBreakManager returns for one profileId. While a load runs, clLoading replaces clContent.
 * The manager's callback fills dataList, and the adapter draws from that same list. Tapping an
 * entry hands its content to chooseIceContentClick, logs an analytics event and closes the dialog.
 * ivRefresh is shown only when isRefresh is true, and it reloads the list with refresh forced.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.AiIceBrokenEntity
import com.ralrofen.common.manager.AiIceBreakManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

class AiIceBrokenDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner?,
    private val profileId : String,
    private val isRefresh : Boolean,  //是否可以刷新
    val chooseIceContentClick: (String) -> Unit
) : Dialog(context, R.style.MoreDialog) {

    private lateinit var aiIceBreakManager:AiIceBreakManager
    private lateinit var aiIceBrokenAdapter: AIIceBrokenAdapter

    private val clContent by bind<View>(R.id.clContent)
    private val clLoading by bind<View>(R.id.clLoading)
    private val rvList by bind<RecyclerView>(R.id.rvList)
    private val ivRefresh by bind<View>(R.id.ivRefresh)
    private val ivClose by bind<View>(R.id.ivClose)
    private val tvTitle by bind<TextView>(R.id.tvTitle)

    /**
     * The adapter is built on this same list instance, so refreshList changes it in place and then
     * notifies the adapter.
     */
    private val dataList = mutableListOf<AiIceBrokenEntity>()


    init {
        setContentView(R.layout.dialog_ai_ice_broken)
        window?.run {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
        }
        // When the user's font scale is above 1f, the title uses a separate string resource.
        if (UserManager.getInstance().userSetFontScale > 1f) {
            tvTitle.text = string(R.string.label_choose_ai_ice_broken_title_text_size_change)
        }
        initList()
        initListener()
    }

    private fun initListener() {
        ivClose.click{
            dismiss()
        }
        ivRefresh.click {
            refreshList(true)
        }
    }

    private fun initList() {
        aiIceBrokenAdapter = AIIceBrokenAdapter(R.layout.item_ai_ice_break,dataList).apply {
            // position indexes adapter.data, which is the list backing dataList.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as AiIceBrokenEntity
                chooseIceContentClick.invoke(item.content)
                AnalysisHelper.logEvent("Chat_AIreplay_Content_Click")
                dismiss()
            }
        }
        rvList.adapter = aiIceBrokenAdapter
        rvList.layoutManager = LinearLayoutManager(rvList.context).apply { orientation = RecyclerView.VERTICAL }
        rvList.addLinearItemDecoration(spacing = 12.dp2Px())
        rvList.adapter = aiIceBrokenAdapter
        // aiIceBreakManager is lateinit and must be assigned before refreshList runs on the next
        // line. Otherwise reading it throws UninitializedPropertyAccessException.
        aiIceBreakManager = AiIceBreakManager.getInstance()
        // The first load uses the constructor's isRefresh flag, while the refresh button always
        // passes true.
        refreshList(isRefresh)
        ivRefresh.visible(isRefresh)
    }

    private fun refreshList(isRefresh: Boolean) {
        clContent.visible(false)
        clLoading.visible(true)
        // Content stays hidden and the loading view stays shown until the manager invokes this
        // callback.
        aiIceBreakManager.getAiIceBreakList(lifecycleOwner,profileId,isRefresh) {
            // Clearing before addAll replaces the old entries, so repeated refreshes never stack
            // duplicates.
            dataList.clear()
            dataList.addAll(it)
            aiIceBrokenAdapter.notifyDataSetChanged()
            clContent.visible(true)
            clLoading.visible(false)
        }
    }


    /**
     * Binds only each entry's content text into tvIceBeakContent. Clicks are handled by the
     * listener set in initList.
     */
    inner class AIIceBrokenAdapter(layoutResId: Int, dataList: MutableList<AiIceBrokenEntity>) :
        BaseQuickAdapter<AiIceBrokenEntity, BaseViewHolder>(layoutResId, dataList) {
        override fun convert(holder: BaseViewHolder, item: AiIceBrokenEntity) {
            holder.getView<TextView>(R.id.tvIceBeakContent).text = item.content
        }
    }
}
