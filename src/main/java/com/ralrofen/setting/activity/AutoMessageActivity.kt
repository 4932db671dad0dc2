/*
 * Lists the user's auto messages and the auto-reply switch from one server call. Every change goes
 * through request: the switch, choosing a row, adding, editing and deleting. request shows
 * loading, sends the call, and on success runs an optional callback and reloads the whole list, so
 * after each successful change the screen redraws from the server's state.
 */
package com.ralrofen.setting.activity

import android.app.Dialog
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.AutoMessageItemEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.setting.dialog.AddAutoMessageDialog
import com.ralrofen.setting.dialog.EditAutoMessageDialog
import com.ralrofen.common.net.result.HttpResult
import io.reactivex.Flowable

/** My auto-reply messages: turn auto-reply on or off, pick the one sent, add, edit and delete. */
class AutoMessageActivity : BaseActivity() {
    private val swAutoReply by bind<SwitchCompat>(R.id.sw_auto_reply)
    private val loadingView by bind<DataLoadingView>(R.id.auto_loading)
    private val rvList by bind<RecyclerView>(R.id.rv_auto_message)
    /**
     * A row's checkbox is ticked when selected is 1; the tick moves only after the choose call
     * succeeds and the reload returns.
     */
    private val adapter = object : BaseQuickAdapter<AutoMessageItemEntity, BaseViewHolder>(R.layout.item_auto_message) {
        override fun convert(holder: BaseViewHolder, item: AutoMessageItemEntity) {
            holder.setText(R.id.tv_auto_content, item.content).setImageResource(
                R.id.iv_auto_selected,
                if (item.selected == 1) R.drawable.icon_checkbox_selected else R.drawable.icon_checkbox_unselected
            )
            holder.getView<ImageView>(R.id.iv_auto_more).click { showMoreDialog(item) }
            holder.itemView.click { request(ApiService.api.chooseAutoMessage(item.id)) }
        }
    }

    override fun getLayoutId() = R.layout.activity_set_auto_message

    override fun initView() {
        toolbar.apply {
            left(R.drawable.icon_back).click { finish() }
            center(string(R.string.setting_title_auto_message))
            right(string(R.string.label_add)).click {
                lateinit var dialog: Dialog
                // dialog is declared before it is built so the save callback can close it. It
                // closes only when the add succeeds; on failure it stays open behind the error
                // toast.
                dialog = AddAutoMessageDialog(this@AutoMessageActivity, this@AutoMessageActivity) { content ->
                    request(ApiService.api.addAutoMessage(content)) { dialog.dismiss() }
                }
                dialog.show()
            }
        }
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        // Sends 1 or 0 from the switch's state after the tap; a successful reload sets the switch
        // again from the server's status.
        swAutoReply.click { request(ApiService.api.setAutoMessage(if (it.isChecked) 1 else 0)) }
        // The full-screen loading view is only for the first load; later reloads keep the list on
        // screen while request shows its own loading.
        loadingView.showLoading()
        load()
    }

    private fun load() {
        ApiService.api.getAutoMessageList().compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(this, {
            // Status 1 means auto-reply is on; an empty list shows the empty view, and a failed
            // load shows the error view, whose retry loads again.
            swAutoReply.isChecked = it.status == 1
            adapter.setList(it.list)
            if (it.list.isEmpty()) loadingView.showEmptyView() else loadingView.showContentView()
        }, { loadingView.showErrorView { load() } }))
    }

    /** Sends a change, then reloads the list; done runs on success. */
    private fun <T> request(call: Flowable<HttpResult<T>>, done: () -> Unit = {}) {
        call.compose(RxUtil.ioMain()).compose(withLoading()).subscribe(HttpResultSubscriber(this, {
            // done runs before the reload, so a dialog closes as soon as the server accepts the
            // change.
            done()
            load()
        }, { ToastUtils.textToast(it.message) }))
    }

    private fun showMoreDialog(item: AutoMessageItemEntity) {
        MoreDialog.Builder(this)
            .addEditItem {
                lateinit var dialog: Dialog
                dialog = EditAutoMessageDialog(this, item.content, this) { content ->
                    request(ApiService.api.editAutoMessage(item.id, content)) { dialog.dismiss() }
                }
                dialog.show()
            }
            .addDeleteItem {
                // Deleting asks for confirmation first; only YES sends the delete.
                CustomAlertDialog(this, content = string(R.string.label_delete), negativeText = string(R.string.label_NO),
                    positiveText = string(R.string.label_YES)) { request(ApiService.api.deleteAutoMessage(item.id)) }.show()
            }
            .cancelButton()
            .build()
            .show()
    }
}
