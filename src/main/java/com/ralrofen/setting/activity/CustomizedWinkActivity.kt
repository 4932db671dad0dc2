/*
 * Lists, adds, edits and deletes the current user's custom winks, capped at MAX_CUSTOM_WINK_SIZE
 * items. initView builds the toolbar, creates the adapter and then asks CustomWinkManager for the
 * list. Each add, edit or delete goes through ApiService with ioMain and withLoading. Only on
 * success does it change the adapter, rewrite the per-user SharedPreferences cache and refresh the
 * Add colour and the footer. Methods share customWinkAdapter as the single source of list data, so
 * it must exist before any click or network callback runs.
 */
package com.ralrofen.setting.activity

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.CustomWinkEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.CustomAlertDialog2
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.manager.CustomWinkManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.setting.R
import com.ralrofen.setting.adapter.CustomWinkAdapter
import com.ralrofen.setting.dialog.AddCustomWinkDialog
import com.ralrofen.setting.dialog.EditCustomWinkDialog

/**
 * 自定义Wink语
 */
class CustomizedWinkActivity : BaseActivity() {

    private val rvCustomWinkList by bind<RecyclerView>(R.id.rvCustomWinkList)
    /**
     * Assigned in initCustomWinkList; any read before that throws, which is why initView calls
     * that method before requesting data.
     */
    private lateinit var customWinkAdapter: CustomWinkAdapter
    private val loadingView by bind<DataLoadingView>(R.id.loadingView)
    /**
     * Kept so checkAddTextColor can recolour the Add action and getCustomWinkList can reveal it;
     * null until the toolbar is built.
     */
    private var tvAdd: TextView? = null
    /**
     * Held so a successful add can close the dialog; on error the dialog stays open and only a
     * toast is shown.
     */
    private var addCustomWinkDialog: AddCustomWinkDialog? = null
    /**
     * Held for the same reason as addCustomWinkDialog, but for edits.
     */
    private var editCustomWinkDialog: EditCustomWinkDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_customized_wink
    }

    override fun initView() {
        getToolbar().apply {
            left(com.ralrofen.common.R.drawable.icon_back).click { finish() }
            center("", com.ralrofen.common.R.color.text_theme).apply {
                isAllCaps = true
                setText(R.string.setting_title_my_customized_winks)
            }
            tvAdd = right(string(com.ralrofen.common.R.string.label_add)).apply {
                click {
                    // The cap is checked against current adapter data: with 3 items a tip dialog
                    // appears instead of the add dialog.
                    if (customWinkAdapter.data.size >= MAX_CUSTOM_WINK_SIZE) {
                        CustomAlertDialog2(this@CustomizedWinkActivity) {
                            content = string(R.string.custom_wink_more_than_tip).uppercase()
                            positiveButton = CustomAlertDialog2.ActionButton(
                                string(com.ralrofen.common.R.string.label_ok),
                                isAllCaps = false
                            )
                            btnOrientation = LinearLayout.HORIZONTAL
                        }.show()
                    } else {
                        showAddCustomizedWinkDialog()
                    }
                }
                // Hidden until the first list load finishes, so the count check above never runs
                // on an empty, not-yet-loaded list.
                visible(false)
            }
        }
        // The adapter must be created before the request, whose callback writes into it.
        initCustomWinkList()
        getCustomWinkList()
    }

    private fun showAddCustomizedWinkDialog() {
        addCustomWinkDialog = AddCustomWinkDialog(this) {
            addCustomWink(it)
        }.apply { show() }
    }

    /**
     * Text is trimmed before sending and storing, so "  hi " is saved as "hi".
     */
    private fun addCustomWink(contentStr: String) {
        val text = contentStr.trim()
        ApiService.api.addCustomWink(
            text
        )
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(
                this,
                onSuccess = {
                    customWinkAdapter.addData(
                        0,
                        CustomWinkEntity().apply {
                            // The new item is inserted at index 0, so the newest wink is listed
                            // first.
                            id = it.id
                            content = text
                            // Status is set locally from the gold flag (gold gives 1, otherwise
                            // 0); addFooterView counts only status 0 items.
                            status = if (UserManager.getInstance().user?.isGold == true) {
                                1
                            } else {
                                0
                            }
                        })
                    checkAddTextColor()
                    saveCustomWinkListCache()
                    addFooterView()
                    loadingView.showContentView()
                    addCustomWinkDialog?.dismiss()
                },
                onError = { e ->
                    ToastUtils.textToast(e.message)
                }
            ))
    }

    /**
     * The whole adapter list is stored as JSON under a key ending in the user id; with no user,
     * Kotlin string concatenation appends "null".
     */
    private fun saveCustomWinkListCache() {
        SharedPreferenceUtil.put(
            "KEY_CUSTOM_WINK_LIST_CACHE" + UserManager.getInstance().user?.userId,
            JsonUtil.toJson(customWinkAdapter.data)
        )
    }


    private fun initCustomWinkList() {
        rvCustomWinkList.layoutManager = LinearLayoutManager(rvCustomWinkList.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        customWinkAdapter = CustomWinkAdapter {
            showMoreDialog(it)
        }
        rvCustomWinkList.adapter = customWinkAdapter
        // 20 dp of spacing is applied between items and also after the last one.
        rvCustomWinkList.addLinearItemDecoration(
            space = 20.dp2Px(),
            includeLast = true
        )
    }

    /**
     * The position is the adapter index at the time the menu opens, and the edit and delete
     * actions reuse it.
     */
    private fun showMoreDialog(position: Int) {
        MoreDialog.Builder(this)
            .addEditItem(com.ralrofen.common.R.drawable.icon_auto_message_edit) { editCustomWink(position) }
            .addDeleteItem(com.ralrofen.common.R.drawable.icon_auto_message_delete) { showDeleteMessageDialog(position) }
            .cancelButton()
            .build()
            .show()
    }

    private fun editCustomWink(position: Int) {
        val customWinkEntity = customWinkAdapter.getItem(position)
        // Passes the item's current content to the edit dialog; the callback sends the new text
        // for the same position.
        editCustomWinkDialog = EditCustomWinkDialog(this, customWinkEntity.content, this) {
            editAutoMessage(position, it)
        }.apply { show() }
    }

    /**
     * The item is re-read at the position, and its id plus the untrimmed new text are sent to the
     * server.
     */
    private fun editAutoMessage(position: Int, contentStr: String) {
        val customWinkEntity = customWinkAdapter.getItem(position)
        ApiService.api.editCustomWink(id = customWinkEntity.id, content = contentStr)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    onSuccess = {
                        customWinkAdapter.data.forEach {
                            // Entries are matched by id rather than by position, so every entry
                            // with that id takes the new content.
                            if (it.id == customWinkEntity.id) {
                                it.content = contentStr
                            }
                        }
                        customWinkAdapter.notifyItemChanged(position)
                        saveCustomWinkListCache()
                        editCustomWinkDialog?.dismiss()
                    },
                    onError = { e ->
                        ToastUtils.textToast(e.message)
                    }
                )
            )
    }

    private fun showDeleteMessageDialog(position: Int) {
        CustomAlertDialog(
            this,
            content = string(R.string.delete_custom_wink_tip),
            negativeText = string(com.ralrofen.common.R.string.label_NO),
            positiveText = string(com.ralrofen.common.R.string.label_YES)
        ) {
            // Runs only if the positive button of the confirmation dialog is chosen.
            deleteCustomWink(position)
        }.show()
    }

    /**
     * The adapter removes the item at the captured position only after the server call succeeds.
     */
    private fun deleteCustomWink(position: Int) {
        val customWinkEntity = customWinkAdapter.getItem(position)
        ApiService.api.deleteCustomWink(customWinkEntity.id)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(
                this,
                onSuccess = {
                    customWinkAdapter.removeAt(position)
                    saveCustomWinkListCache()
                    if (customWinkAdapter.data.isEmpty()) {
                        // When the last item is deleted, the empty view replaces the list;
                        // otherwise the footer is re-evaluated for the remaining items.
                        loadingView.showEmptyView()
                    } else {
                        addFooterView()
                    }
                    checkAddTextColor()
                },
                onError = { e ->
                    ToastUtils.textToast(e.message)
                }
            ))
    }

    /**
     * The Add text turns grey at the cap and uses the theme colour below it, so going from 3 to 2
     * items restores the theme colour.
     */
    private fun checkAddTextColor() {
        if (customWinkAdapter.data.size >= MAX_CUSTOM_WINK_SIZE) {
            tvAdd?.setTextColor(color(com.ralrofen.libs.R.color.color_999999))
        } else {
            tvAdd?.setTextColor(color(com.ralrofen.libs.R.color.text_theme))
        }
    }

    private fun getCustomWinkList() {
        // The loading state shows until the manager calls back with a list.
        loadingView.showLoading()
        CustomWinkManager.getInstance().requestCustomWinkList(this) {
            if (it.isNotEmpty()) {
                loadingView.showContentView()
                // The list is replaced wholesale; an empty result leaves the adapter untouched and
                // shows the empty view.
                customWinkAdapter.setList(it)
                checkAddTextColor()
            } else {
                loadingView.showEmptyView()
            }
            addFooterView()
            // The Add action is revealed only after the first load, whether or not any items came
            // back.
            tvAdd?.visible()
        }
    }

    private fun addFooterView() {
        // Footer presence depends on items with status 0: statuses [1,0] add the footer once,
        // while [1,1] remove it.
        val canSend = customWinkAdapter.data.filter {
            it.status == 0
        }
        if (canSend.isNotEmpty()
            && !customWinkAdapter.hasFooterLayout()
        ) {
            // Clearing first, together with the hasFooterLayout check, keeps at most one footer
            // inflated.
            customWinkAdapter.removeAllFooterView()
            customWinkAdapter.addFooterView(
                LayoutInflater.from(this).inflate(R.layout.custom_wink_footer_view, null)
            )
        } else if (canSend.isEmpty()) {
            customWinkAdapter.removeAllFooterView()
        }
    }

    companion object {
        /**
         * The limit is used by both the Add click check and checkAddTextColor.
         */
        const val MAX_CUSTOM_WINK_SIZE = 3
    }
}
