/*
 * Loads the career stories of one profile from the API and shows them in a pull-to-refresh list
 * whose rows can expand and collapse. The profile id comes from the fragment arguments, and an
 * empty id, or one equal to the logged-in user's id, counts as the owner's view. Owner-only
 * controls are the add icon, the empty-view add button and each row's more button. Data is
 * reloaded on every resume and on pull-to-refresh. Edit and delete are launched from a per-row
 * dialog, and a successful delete updates the list in place.
 */
package com.ralrofen.module_center.mycareer

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R as CommonR
import com.ralrofen.common.data.entity.VitaeWorkEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.isEllipsized
import com.ralrofen.common.extend.vertical
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.HashMap

class MyCareerStoriesFragment : BaseFragment() {
    private var adapter: CareerStoriesAdapter? = null
    /**
     * Profile id from the arguments; null or empty means the logged-in user's own profile.
     */
    private var userId: String? = null

    private val ivAddStory: ImageView by bind(R.id.ivAddStory)
    private val storiesRv: RecyclerView by bind(R.id.storiesRv)
    private val smartRefresh: SmartRefreshLayout by bind(R.id.smartRefresh)
    private val dataLoadingView: DataLoadingView by bind(R.id.dataLoading)

    override fun getLayoutResId(): Int = R.layout.fragment_my_career_stories

    /**
     * The arguments are read before bindAction, because the adapter and the empty view both depend
     * on userId.
     */
    override fun initView(root: View) {
        userId = arguments?.getString("profile_user_id")
        bindAction()
    }

    /**
     * Every resume reloads the list, so stories added or edited in the editor screen show up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        dataLoadingView.showLoading()
        requestData()
    }

    private fun bindAction() {
        ivAddStory.click {
            goToEdit()
        }
        // currentUserId is set before the adapter is attached, so the first bind already hides or
        // shows each row's more button correctly.
        adapter = CareerStoriesAdapter().apply {
            currentUserId = userId
        }
        storiesRv.vertical()
        storiesRv.adapter = adapter
        val emptyView = UIHelper.inflate(requireContext(), R.layout.layout_my_career_stories_empty_view)
        val emptySubTitle = emptyView.findViewById<TextView>(R.id.emptySubTitle)
        val emptyAdd = emptyView.findViewById<TextView>(R.id.emptyAdd)
        // Only the owner of the profile may add stories
        if (userId.isNullOrEmpty() || userId == UserManager.getInstance().user?.userId) {
            emptySubTitle.text = string(CommonR.string.label_my_career_story_empty_tip)
            emptyAdd.visible()
        } else {
            emptySubTitle.text = string(CommonR.string.label_other_career_story_empty_tip)
            emptyAdd.gone()
        }
        emptyAdd.click {
            goToEdit()
        }
        adapter?.setEmptyView(emptyView)
        adapter?.addChildClickViewIds(CommonR.id.ivMore)
        // The position indexes the adapter's current data, which setList replaces after each load
        // or delete.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == CommonR.id.ivMore){
                val data = adapter.data[position] as VitaeWorkEntity
                bindMoreAction(data)
            }
        }
        // Only pull-to-refresh is enabled; the whole list arrives in one request, so there is no
        // paging.
        smartRefresh.setEnableLoadMore(false)
        smartRefresh.setOnRefreshListener {
            requestData()
        }
    }

    /**
     * Builds a bottom menu for one story; each item pairs a MoreDialog.Item with the action to run
     * when it is picked.
     */
    private fun bindMoreAction(data: VitaeWorkEntity) {
        val builder = MoreDialog.Builder(requireContext())
        builder.addItem(MoreDialog.Item(CommonR.drawable.icon_edit_caption,
            string(CommonR.string.label_edit).uppercase()) to {
            goToEdit(data)
        })
        // Deleting is only offered while more than one story remains
        if (adapter?.data?.size ?: 0 > 1) {
            builder.addItem(MoreDialog.Item(CommonR.drawable.icon_delete,
                string(CommonR.string.delete_account_other_btn).uppercase()) to {
                showDeleteTipDialog(data)
            })
        }

        builder.cancelButton() {}
        builder.build().show()
    }

    private fun showDeleteTipDialog(data: VitaeWorkEntity) {
        CustomAlertDialog(
            requireContext(),
            content = string(CommonR.string.label_delete_career_stories),
            cancelText = string(CommonR.string.label_NO),
            okText = string(CommonR.string.label_yes),
            onOk = {
                deleteVitaeWork(data)
            }).show()
    }

    /**
     * A null data opens the editor for a new story, and non-null data opens it on that story; the
     * profile id falls back to the logged-in user's id when userId is empty.
     */
    private fun goToEdit(data: VitaeWorkEntity? = null) {
        go("/tabAppCenter/edit_my_career_stories") {
            withString("profile_user_id", userId.takeUnless { it.isNullOrEmpty() } ?: UserManager.getInstance().user?.userId)
            withSerializable("career_item_model", data)
        }
    }

    /**
     * Success fills the list and leaves the loading state; onCompleted ends the refresh spinner.
     */
    private fun requestData() {
        ApiService.api.getVitaeInfo(userId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, { data ->
                adapter?.setList(data)
                dataLoadingView.showContentView()
                // The header add icon is shown only when the list has items and the viewer is the
                // owner; an empty list relies on the empty view's own add button instead.
                val isAddStoryVisible = data.isNotEmpty() && (userId.isNullOrEmpty() || userId == UserManager.getInstance().user?.userId)
                ivAddStory.visible(isAddStoryVisible)
            }, onCompleted = {
                smartRefresh.finishRefresh()
            }))
    }

    /**
     * Deletion needs a server id, so entries without one are ignored and no request is sent.
     */
    private fun deleteVitaeWork(data: VitaeWorkEntity) {
        if (data.id.isNullOrEmpty()) {
            return
        }

        val params = HashMap<String, String>()
        params["experience[id]"] = data.id!!
        ApiService.api.deleteVitae(params)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                // The item is removed from the adapter's own list and the same list is passed back
                // to setList to redraw rows, and an empty result shows the empty view.
                adapter?.data?.remove(data)
                adapter?.setList(adapter?.data)
                if(adapter?.data.isNullOrEmpty()){
                    // After the last story is removed the header icon is hidden to match
                    // requestData's rule for an empty list.
                    ivAddStory.gone()
                }
            }))
    }

    /**
     * Binds one story row, with labelled fields and a toggle that clamps or expands the title and
     * details text.
     */
    class CareerStoriesAdapter :
        BaseQuickAdapter<VitaeWorkEntity, BaseViewHolder>(R.layout.item_my_career_stories_view) {

        /**
         * Compared with the logged-in user's id to decide whether the row's more button is
         * visible.
         */
        var currentUserId:String? = null
        override fun convert(holder: BaseViewHolder, data: VitaeWorkEntity) {
            val jobTitleView = holder.getView<TextView>(R.id.jobTitle)
            val jobContentView = holder.getView<TextView>(R.id.jobContent)
            val companyNameView = holder.getView<TextView>(R.id.companyName)
            val jobTimeView = holder.getView<TextView>(R.id.jobTime)
            val seeMoreView = holder.getView<TextView>(R.id.seeMore)
            val highLightView = holder.getView<AppCompatImageView>(R.id.ivHighLight)

            // Details and company rows are hidden when blank, and the time row is hidden when
            // there is no start date.
            jobContentView.visible(data.jobDescription.isNullOrEmpty().not())
            companyNameView.visible(data.companyName.isNullOrEmpty().not())
            jobTimeView.visible(data.jobStartDate.isNotEmpty())

            jobTitleView.text = buildSpannedString {
                bold { append("TITLE") }
                append(":")
                append("\t\t")
                append(data.jobName)
            }

            jobContentView.text = buildSpannedString {
                bold { append("DETAILS") }
                append(":")
                append("\t\t")
                append(data.jobDescription)
            }

            companyNameView.text = buildSpannedString {
                bold { append("COMPANY") }
                append(":")
                append("\t\t")
                append(data.companyName)
            }

            jobTimeView.text = buildSpannedString {
                bold { append("TIME") }
                append(":")
                append("\t\t")
                append(dealTimeStr(data.jobStartDate)+" - "+dealTimeStr(data.jobEndDate))
            }

            // isShowMore is kept on the entity, so the clamped or expanded state survives
            // rebinding. When it is true the details are clamped to 2 lines and the title to 1,
            // and the button reads the "more" label.
            if (data.isShowMore) {
                showLess(jobContentView, 2)
                showLess(jobTitleView, 1)
                seeMoreView.text = string(CommonR.string.label_single_more)
            } else {
                showMore(jobContentView)
                showMore(jobTitleView)
                seeMoreView.text = string(CommonR.string.label_single_less)
            }

            // Line counts and ellipsis are only known after layout, so the toggle's visibility is
            // decided in posted runnables. The lineCount checks keep the toggle visible while the
            // text is expanded past the collapsed limits.
            jobContentView.post {
                seeMoreView.visible(jobContentView.isEllipsized() || jobTitleView.isEllipsized()
                        || jobContentView.lineCount > 2 || jobTitleView.lineCount > 1)
            }

            jobTitleView.post {
                seeMoreView.visible(jobContentView.isEllipsized() || jobTitleView.isEllipsized()
                        || jobContentView.lineCount > 2 || jobTitleView.lineCount > 1)
            }

            // Applies the opposite of the current state and then flips the flag, so each click
            // alternates between clamped and expanded.
            seeMoreView.click {
                if (data.isShowMore) {
                    showMore(jobContentView)
                    showMore(jobTitleView)
                    seeMoreView.text = string(CommonR.string.label_single_less)
                } else {
                    showLess(jobContentView, 2)
                    showLess(jobTitleView, 1)
                    seeMoreView.text = string(CommonR.string.label_single_more)
                }
                data.isShowMore = data.isShowMore.not()
            }
            highLightView.gone()
            // Only the profile owner gets the more button that opens edit and delete.
            holder.setVisible(R.id.ivMore, currentUserId.isNullOrEmpty() || currentUserId == UserManager.getInstance().user?.userId)
        }

        // Turns a "year-month..." date into "month/year"
        private fun dealTimeStr(time: String?): String{
            // Empty or null input gives an empty string, so a missing end date renders as "05/2021
            // - ".
            if(time.isNullOrEmpty()) return ""
            var result = time.replace("-","/")
            // Example: "2021-05-01" becomes "2021/05/01", is cut to "2021/05", splits into
            // ["2021", "05"] and returns "05/2021".
            if(result.length>7){
                result = result.substring(0,7)
            }
            val splitArr=  result.split("/")
            return splitArr.getOrNull(1)+"/"+splitArr.getOrNull(0)
        }


        /**
         * Removes the ellipsis and the line limit so the whole text shows.
         */
        private fun showMore(textView: TextView) {
            textView.ellipsize = null
            textView.maxLines = Int.MAX_VALUE
        }

        /**
         * Cuts the text to maxLineNum lines with a trailing ellipsis, which is what isEllipsized
         * detects afterwards.
         */
        private fun showLess(textView: TextView, maxLineNum: Int) {
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.maxLines = maxLineNum
        }
    }

}
