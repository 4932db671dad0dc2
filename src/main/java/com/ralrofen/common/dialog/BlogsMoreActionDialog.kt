/*
 * XPopup popup whose content is a BlogsMoreActionView. onCreate makes the window transparent and
 * removes its animation, passes hashTagId on, shows the view and dismisses the dialog when the
 * view reports it has hidden.
 */
package com.ralrofen.common.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.ralrofen.common.R
import com.ralrofen.common.view.BlogsMoreActionView
import com.ralrofen.libs.extend.bind

class BlogsMoreActionDialog(
    context: Context,
) : BasePopupView(context) {

    /**
     * Copied to the view once in onCreate, so it must be set before the popup is created.
     */
    var hashTagId: String = ""

    private val addBlogView: BlogsMoreActionView by bind(R.id.addBlogView)

    override fun getInnerLayoutId(): Int {
        return R.layout.layout_blogs_more_action
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_blogs_more_action;
    }

    override fun onCreate() {
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_transparent)
        dialog.window?.attributes?.windowAnimations = 0
        addBlogView.hashTagId = hashTagId
        addBlogView.show()
        addBlogView.setHideCallBack {
            dialog.dismiss()
        }
    }
}
