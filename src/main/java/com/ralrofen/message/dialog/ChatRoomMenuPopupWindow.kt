/*
 * Shows a bubble-shaped popup menu of page titles, anchored to a target view with an arrow
 * pointing up at it. Callers queue titles with addItem and set a selection callback in builder
 * style, then call show. show builds the rows, dims the host activity window and displays the
 * bubble. Tapping a row reports that title's index within pageTitles together with the title, then
 * dismisses. Dismissal restores full window opacity and runs onDismissCallback. Titles must be
 * added before show, because rows are built from titleList only at that point.
 */
package com.ralrofen.message.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.ralrofen.common.widget.bubbleview.BubbleLinearLayout
import com.ralrofen.common.widget.bubbleview.BubblePopupWindow
import com.ralrofen.common.widget.bubbleview.BubbleStyle
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.libs.widget.ThemeImageView
import com.ralrofen.message.R

class ChatRoomMenuPopupWindow(
    private val context: Context,
    private val targetView: View,
    private val pageTitles: ArrayList<String>,
    private val selectedPosition: Int,
    private val onDismissCallback: () -> Unit
) {
    /**
     * Created anew by buildView on every show and null until then, so a row's dismiss call reaches
     * the window built alongside that row.
     */
    private var chatRoomPopupWindow: BubblePopupWindow? = null
    /**
     * Optional; if it is unset, a row tap only dismisses the popup.
     */
    private var onItemSelectedCallback: ((position: Int, pageName: String) -> Unit)? = null
    /**
     * Titles shown in the menu, in insertion order; duplicates are kept and each produces its own
     * row.
     */
    private val titleList = mutableListOf<String>()

    fun addItem(title: String): ChatRoomMenuPopupWindow {
        titleList.add(title)
        return this
    }

    /**
     * Appends every title in list order and returns this, so calls can be chained before show.
     */
    fun addItem(list: List<String>): ChatRoomMenuPopupWindow {
        titleList.addAll(list)
        return this
    }

    fun setItemSelectedCallback(callback: (position: Int, pageName: String) -> Unit): ChatRoomMenuPopupWindow {
        this.onItemSelectedCallback = callback
        return this
    }

    /**
     * Builds one vertical row per title. The check icon follows the row's index in titleList, but
     * the reported position comes from pageTitles, so the two can differ: with pageTitles [A, B,
     * C] and titleList [C, A], row 0 (C) reports position 2. A title missing from pageTitles
     * reports -1, and a duplicate title reports its first index.
     */
    private fun wrapperView(): LinearLayout {
        val viewGroup = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        titleList.forEachIndexed { i, title ->
            val item = UIHelper.inflate(viewGroup.context, R.layout.item_chatroot_title_menu).apply {
                val tvTitleName = findViewById<TextView>(R.id.tv_title_name)
                val ivSelect = findViewById<ThemeImageView>(R.id.iv_select)
                tvTitleName.text = title
                val titleName = titleList[i]
                click {
                    onItemSelectedCallback?.invoke(pageTitles.indexOf(titleName), titleName)
                    chatRoomPopupWindow?.dismiss()
                }
                if (selectedPosition == i) {
                    ivSelect.visible()
                } else {
                    ivSelect.invisible()
                }
            }
            viewGroup.addView(item)
        }
        return viewGroup
    }

    /**
     * Inflates the bubble layout and puts the rows into the bubble's first child, which must be a
     * FrameLayout or the cast throws. It then wraps the view in a BubblePopupWindow whose dismiss
     * listener undoes the dimming that show applies.
     */
    private fun buildView() {
        val contentView = UIHelper.inflate(context, R.layout.layout_chatroom_bubble).apply {
            val bubble = findViewById<BubbleLinearLayout>(R.id.popup_bubble_chatroom)
            (bubble.getChildAt(0) as FrameLayout).addView(wrapperView())
            chatRoomPopupWindow = BubblePopupWindow(this, bubble).apply {
                setOnDismissListener {
                    if (this@ChatRoomMenuPopupWindow.context is Activity) {
                        // 获取图层所在的窗口的属性
                        val params = (this@ChatRoomMenuPopupWindow.context as Activity).window.attributes
                        // 取消半透明效果
                        params.alpha = 1.0f
                        // 应用取消后的效果
                        (this@ChatRoomMenuPopupWindow.context as Activity).window.attributes = params

                        // Runs only when the context is an Activity, because the call sits inside
                        // that check.
                        onDismissCallback()
                    }
                }
            }
        }

        chatRoomPopupWindow?.setPadding(16.dp2Px())
    }

    /**
     * Each call rebuilds the view and the popup and replaces the previous chatRoomPopupWindow
     * reference, so titles added since the last call appear.
     */
    fun show() {
        buildView()

        if (context is Activity) {
            // 获取图层所在的窗口的属性
            val params = (context as Activity).window.attributes
            // 设置透明度为0.9f实现半透明效果
            params.alpha = 0.9f
            // 应用效果
            (context as Activity).window.attributes = params
        }

        // The window is dimmed before this call, so the bubble appears over the already
        // translucent activity.
        chatRoomPopupWindow?.showArrowTo(targetView, BubbleStyle.ArrowDirection.Up, 8)
    }
}
