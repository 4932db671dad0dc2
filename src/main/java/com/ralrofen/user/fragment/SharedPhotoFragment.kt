/*
 * Shows the paged list of users the current user has shared private photos with. BaseListFragment
 * fetches each page through createRequest and hands it to onSuccess, which drops users who have
 * blocked the viewer. Tapping a row opens that user's profile, and each row's more button opens a
 * dialog to unshare, report or block. dataList and the adapter's data are changed together at the
 * same index, so their positions stay aligned. EventBus events add a row at the top when photo
 * access is accepted, and remove rows on unshare or block. An empty list offers either uploading
 * private photos or browsing.
 */
package com.ralrofen.user.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.action.VerifyFactor
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ManagePhotoUserEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.AcceptPhotoAccessEvent
import com.ralrofen.common.event.SharePrivatePhoto
import com.ralrofen.common.event.SharePrivatePhotoEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.BadgeManager
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.ServiceConfigManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.Api
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.LottieNameUtils
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.UserHelper
import com.ralrofen.common.data.entity.ServiceConfigEntity
import com.ralrofen.libs.action.DelayAction
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.user.R
import com.ralrofen.user.adapter.SharedPhotoAccessAdapter
import io.reactivex.Flowable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class SharedPhotoFragment : BaseListFragment<ManagePhotoUserEntity>() {

    override fun getLayoutResId(): Int = R.layout.fragment_manage_photo_access

    private var uploadPrivateSuccess = false

    override fun initListView() {
        rvList.addLinearItemDecoration(false, 16.dp2Px(), false, true)
    }

    override fun createAdapter(): BaseQuickAdapter<ManagePhotoUserEntity, BaseViewHolder> {
        // The more-button callback ignores positions at or past the end of dataList, so a row
        // index that dataList no longer holds opens no dialog.
        val photoAdapter = SharedPhotoAccessAdapter(R.layout.item_shared_photo_access, { position ->
            if (position < dataList.size) showMoreDialog(position)
        })

        photoAdapter.setOnItemClickListener { _, _, position ->
            if (position >= dataList.size) return@setOnItemClickListener

            // The item comes from the adapter but the userId comes from dataList at the same
            // position, which relies on the two lists being aligned.
            val item = photoAdapter.getItem(position)
            // Users hidden from the viewer or who have blocked the viewer get a toast instead of
            // their profile.
            if (!UserHelper.userIsHideForMe(item) && !item.isBlockedMe)
            {
                goProfile(sourcePage = "Private_album_requests_list", userId = dataList[position].userId)
            }
            else ToastUtils.textToast(string(R.string.this_user_is_hidden))
        }
        return photoAdapter
    }

    private fun showMoreDialog(position: Int) {
        // The item is captured when the dialog opens, so the report entry uses that snapshot even
        // if the list changes before it is tapped.
        val item = adapter.getItem(position)
        MoreDialog.Builder(requireContext())
            .addItem(Pair(MoreDialog.Item(R.drawable.ic_un_share_private_photos, string(R.string.label_unshare))) {
                unSharePhoto(position)
            })
            .addReportItem {
                go("/setting/report_feedback") {
                    this.withString("user_id", item.userId)
                    this.withString("user_info", JsonUtil.toJson(item))
                    this.withBoolean("is_show_chats", true)
                }
            }
            .addItem(Pair(MoreDialog.Item(R.drawable.ic_block, string(R.string.label_block), red = true)) {
                showBlockDialog(position)
            })
            .cancelButton()
            .build()
            .show()
    }

    private fun showBlockDialog(position: Int) {
        // The dialog's callback value is passed to blockUser as its second argument.
        // dataList[position] is read again when the response arrives, not when the dialog opened.
        BlockUserDialog(requireContext(), {
            ApiService.api.blockUser(dataList[position].userId, it).compose(RxUtil.ioMain()).compose(withLoading()).subscribe(HttpResultSubscriber(this@SharedPhotoFragment, { it: BooleanEntity ->
                if (it.result) {
                    val userId = dataList[position].userId
                    // A successful block drops the cached user info and posts UpdateUserStateEvent
                    // with isBlocked = 1. This fragment's onUpdateUserStateEvent then removes the
                    // row, if canBlockDelete allows it.
                    UserManager.getInstance().removeUserInfo(userId)
                    EventBusHelper.post(UpdateUserStateEvent(userId, isBlocked = 1))
                }
            }, { ToastUtils.textToast(it.message) }))
        }, content = {
            go("/setting/report_feedback") {
                this.withString("user_id", dataList[position].userId)
                this.withBoolean("hide_block", false)
                this.withString("user_info", JsonUtil.toJson(dataList[position]))
            }
        }).show()
    }

    /**
     * Unsharing always goes through a confirmation dialog whose message is formatted with the word
     * "this".
     */
    private val unSharePhoto: (Int) -> Unit = { doDeclineDialog(it, "this".lowercase(Locale.ROOT)) }

    override fun onRequestFinish() {
        super.onRequestFinish()
        // Clears the new-request badges after every page request finishes, including later pages.
        deleteNewNum()
    }

    private fun deleteNewNum() {
        // Joins the userIds of rows flagged isNew == 1. For example, users "a" and "b" give "a,b".
        // When no row is flagged the string is empty and no badge call is made.
        val badgeId = dataList.filter { it.isNew == 1 }.joinToString(",") { it.userId }
        if (badgeId.isNotEmpty()) {
            BadgeManager.getInstance().deleteNewBadges(viewLifecycleOwner,
                    "newrequest", badgeId)
        }
    }

    private fun doDeclineDialog(position: Int, type: String) {
        // The formatted message is uppercased, and only the positive button triggers the unshare
        // request.
        CustomAlertDialog(requireContext(), content = string(R.string.delete_request, type).uppercase(Locale.ROOT),
                negativeButton = string(R.string.label_cancel), positiveButton = string(R.string.label_yes)) {
            doDeclinePhoto(position)
        }.show()
    }

    /**
     * The position is the one captured when the dialog opened. On success the row is removed from
     * both lists, and removing the last row switches to the empty view. The trailing block is
     * where the loading shown above is dismissed.
     */
    private fun doDeclinePhoto(position: Int) {
        showLoading()
        ApiService.api.actionPrivateAlbum(dataList[position].userId, "notshare").compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(this, { _: BooleanEntity ->
            dataList.removeAt(position)
            adapter.removeAt(position)
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        }, { ToastUtils.textToast(it.message) }) {
            dismissLoading()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAcceptPhotoAccessEventEvent(event: AcceptPhotoAccessEvent) {
        // Events with a null or empty userId are ignored. The new row goes to index 0 of both
        // lists so they stay aligned. There is no check for a row that already has the same
        // userId.
        if (!event.item.userId.isNullOrEmpty()) {
            dataList.add(0, event.item)
            adapter.addData(0, event.item)
            rvList.scrollToPosition(0)
        }
    }

    /**
     * Unchecked cast of the API's Flowable to the element type this list uses.
     */
    override fun createRequest(): Flowable<HttpResult<List<ManagePhotoUserEntity>>> = ApiService.api.getSharedPrivatePhotoList(pageNum) as Flowable<HttpResult<List<ManagePhotoUserEntity>>>

    /**
     * The upload flow opens only when the user and album are present and the album is empty. A
     * null user or null album falls through to the discover browse tab, set through PageManger.
     */
    private val emptyBtnBlock: () -> Unit = {

        if (UserManager.getInstance().user?.privateAlbum?.isEmpty() == true) {
            jumpAddPhoto()
        } else {
            go("/main/mainTab")
            PageManger.getInstance().mainPage.value = "/discover/tabDiscover"
            PageManger.getInstance().subPage.value = "/discover/browse"
        }

    }

    /**
     * Ignores the title, button, content, icon and second-button values passed in and supplies its
     * own. isPrivate is true only when the album is known to be empty and uploadPrivateSuccess is
     * false. In that case it shows the upload-prompt texts, otherwise the search texts.
     */
    override fun customEmptyView(rootView: View, titleStr: String, block: () -> Unit, buttonStr: String, contentStr: String, iconDrawable: Drawable?, button2Str: String, button2Fun: (() -> Unit)?, animJsonPath: String?) {
        val emptyTitleResId: Int
        val buttonText: Int
        val isPrivate = UserManager.getInstance().user?.privateAlbum?.isEmpty() == true && !uploadPrivateSuccess
        if (isPrivate) {
            emptyTitleResId = R.string.no_private_photos_yet_tips
            buttonText = R.string.btn_content_private_photos
        } else {
            emptyTitleResId = R.string.shared_photo_request_empty
            buttonText = R.string.manage_access_request_to_search
        }
        val tvEmptyTitle: TextView = rootView.findViewById(R.id.tvEmptyTitle)
        // Resources.getFont needs API 26, so older devices keep the default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = resources.getFont(R.font.hind_regular)
            tvEmptyTitle.typeface = typeface
        }
        super.customEmptyView(rootView, string(emptyTitleResId), emptyBtnBlock,
                string(buttonText), if (isPrivate) string(R.string.label_suggest_upload_private_photo) else string(R.string.shared_photo_empty_sub), drawable(R.drawable.icon_photos_empty), "", null, LottieNameUtils.EMPTY_PHOTOS)
    }

    private fun jumpAddPhoto() {
        // Navigation to the add-photo screen happens inside the permission helper's callback. The
        // analytics event below is logged on every call, whatever the permission outcome.
        PermissionHelper.requestByPhoto(requireActivity()) {

            go("/common/addPhoto") {
                this.withBoolean("text_show", true)
                this.withBoolean("support_mutable", true)
                this.withInt("photo_type", 2)
                this.withInt("max_selected_size", 4)
            }
        }
        AnalysisHelper.logEvent("Photo_Private_Grid_Upload_Touch")
    }

    override fun onSuccess(dataList: List<ManagePhotoUserEntity>, pageNum: Int) {
        // Rows with blockedMe == 1 are filtered out before the base class sees them, so a page can
        // hold fewer items than the server returned. pageNum is passed through unchanged.
        super.onSuccess(dataList.filter { it.blockedMe != 1 }, pageNum)
    }


    private fun sendWink(item: ManagePhotoUserEntity, ridStr: String) {
        ApiService.api.sendWink(item.userId, UserManager.getInstance().user?.userId ?: "", null, ridStr)
                .compose(RxUtil.ioMain()).compose(withLoading()).subscribe(HttpResultSubscriber(this, { _: BooleanEntity ->
                    ToastUtils.textToast(string(R.string.wink_success), toastLevel = ToastUtils.TOAST_LEVEL_SUCCESS)
                    val configModel: ServiceConfigEntity = ServiceConfigManager.getInstance().configLiveDate.value!!
                    configModel.curWinkCnt += 1
                    item.canWink = 0
                    adapter.notifyItemChanged(adapter.getItemPosition(item) + adapter.headerLayoutCount)
                    EventBusHelper.post(UpdateUserStateEvent(item.userId, canWink = 0))
                }, { ToastUtils.textToast(it.message) }, {}))
    }

    override fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // Only block events act here, and only when canBlockDelete returns true. Other state
        // changes to a matching user leave the row as it is.
        val finds = adapter.data.filter {
            it.userId == event.userId
        }
        if (finds.isEmpty()) return
        finds.forEach { user ->
            val indexOf = adapter.data.indexOf(user)
            if (indexOf > -1) {
                if (event.isBlocked == 1 && canBlockDelete()) {
                    this.deleteItem(indexOf)
                    dataList.removeAt(indexOf)
                }

            }
        }


    }

    fun needVerify(context: Context?, skipPending: Boolean = false, action: () -> Unit) {
        // When the must_verify_action boolean resource is true, the action runs through
        // DelayAction with a VerifyFactor for this context. Otherwise it runs immediately.
        if (boolean(R.bool.must_verify_action)) {
            DelayAction.getInstance()
                    .addFactor(VerifyFactor(context, skipPending))
                    .setAction {
                        action.invoke()
                    }
                    .execute()
        } else {
            action.invoke()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sharePrivatePhotoEvent(event: SharePrivatePhotoEvent) {
        // Only the unshare action is handled. Every row whose userId matches is removed from
        // dataList and passed to deleteItem at the same index.
        if (event.hadSharePrivatePhoto == SharePrivatePhoto.UN_SHARE_ACTION) {
            val finds = adapter.data.filter {
                it.userId == event.userId
            }
            if (finds.isEmpty()) return
            finds.forEach { user ->
                val indexOf = adapter.data.indexOf(user)
                if (indexOf > -1) {
                    dataList.removeAt(indexOf)
                    deleteItem(indexOf)
                }
            }
        }
    }

}
