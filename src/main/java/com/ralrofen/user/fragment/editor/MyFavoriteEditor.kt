/*
 * Shows and edits the free-text "my favorite" content kept in userInfo.userFavorites.content.
 * Tapping the section opens EditProfileContentDialog. A confirmed result, or a cancelled draft
 * that is long enough, is written to userInfo, redisplayed and sent to the server by postContent.
 */
package com.ralrofen.user.fragment.editor

import androidx.fragment.app.Fragment

import com.ralrofen.common.dialog.EditProfileContentDialog
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R
import com.ralrofen.user.fragment.editor.base.BaseEditor2
import com.ralrofen.user.fragment.editor.base.bind

class MyFavoriteEditor(fragment: Fragment) : BaseEditor2(fragment) {
    private val tvFavorite by bind<ExpandableTextView>(R.id.tv_my_fav_content)

    /**
     * This editor is enabled only when has_favorite_things_feature is false and
     * has_my_favorite_feature is true. As a result, it and FavoriteThingEditor are never enabled
     * together.
     */
    override fun enable() =
        if (boolean(com.ralrofen.common.R.bool.has_favorite_things_feature)) false else boolean(com.ralrofen.common.R.bool.has_my_favorite_feature)

    override fun attach() {
        editorView.click {
            goEditContent()
        }
        // Only the displayed text is passed through replaceBlankLeaveOne("\n"); the stored content
        // stays as entered.
        tvFavorite.setOriginalText(userInfo.userFavorites.content.replaceBlankLeaveOne("\n"))
    }

    override fun viewStub(): Int = R.id.layout_my_favorite_is

    private fun goEditContent() {
        EditProfileContentDialog(
            requireContext(),
            title = string(com.ralrofen.common.R.string.label_my_fav_is),
            content = userInfo.userFavorites.content,
            hintText = string(R.string.label_custom_favorite_hint),
            maxLength = int(com.ralrofen.common.R.integer.experience_condition_max_limit),
            minLimit = 10,
            onResult = {
                userInfo.userFavorites.content = it
                tvFavorite.setOriginalText(it.replaceBlankLeaveOne("\n"))
                postContent(it)
            }, onCancel = { content ->
                if (content.trim().length >= 10) { //最少也是10个字
                    // Cancelling still saves a draft whose trimmed length is at least 10, matching
                    // minLimit. For example, "  hello  " trims to 5 characters and is discarded.
                    userInfo.userFavorites.content = content
                    tvFavorite.setOriginalText(content)
                    postContent(content)
                }
            }).show()
    }

    private fun postContent(content: String) {
        // The request is form-style: categoryName selects the more-info category, and the text
        // goes under the bracketed content key.
        val map = mapOf(
            "categoryName" to "userCustomizedFavorites",
            "moreInfoData[content]" to content
        )
        // userInfo and the display are updated before this request and are not reverted if it
        // fails. An error only shows a toast with the exception message, and success does nothing
        // further.
        ApiService.api.updateMoreInfo(map)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(requireOwner(), onSuccess = {
            }, onError = { ex ->
                ToastUtils.textToast(ex.message)
            }))
    }
}
