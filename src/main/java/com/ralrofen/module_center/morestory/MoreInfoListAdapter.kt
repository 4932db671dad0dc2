/*
 * Binds each more-info story into a list row: avatar, name, a location/age/gender line,
 * certification icons, collapsible text, like and comment counts, an optional horizontal photo
 * strip and a more-menu. The full bind fills every view and wires the clicks, while the payload
 * bind only refreshes the like state after a vote. Like taps go out through the callback given to
 * setOnVoteCallback, and block or report choices go through the constructor lambdas. The caller
 * then updates the data and notifies the adapter. Taps on the name and the info line both reuse
 * the avatar's click, which opens the profile.
 */
package com.ralrofen.module_center.morestory

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.AttachmentEntity
import com.ralrofen.common.data.entity.MoreInfoStoryEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.go
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.UserHelper
import com.ralrofen.common.view.UserCertifiedIconLayout
import com.ralrofen.common.widget.ShowMoreLess
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

class MoreInfoListAdapter(
    private val hasPhoto: Boolean,
    private val goBlock: (MoreInfoStoryEntity) -> Unit,
    private val goReport: (MoreInfoStoryEntity) -> Unit
) : BaseQuickAdapter<MoreInfoStoryEntity, BaseViewHolder>(
    R.layout.item_more_info_list
) {
    /**
     * Stays null until setOnVoteCallback is called, so taps on the like icon do nothing before
     * then.
     */
    private var onVoteCallback: ((MoreInfoStoryEntity, Int) -> Unit)? = null
    fun setOnVoteCallback(onVoteCallback: (MoreInfoStoryEntity, Int) -> Unit) {
        this.onVoteCallback = onVoteCallback
    }

    /**
     * Partial rebind that reads the first payload as the new voted flag. A value of 1 adds one to
     * voteCnt and any other value subtracts one. For example, voteCnt 3 with payload 0 becomes 2,
     * and voteCnt 1 with payload 0 becomes 0, which hides the count. The item itself is changed,
     * so a later full bind shows the same numbers.
     */
    override fun convert(holder: BaseViewHolder, item: MoreInfoStoryEntity, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        val iv_like = holder.getView<ImageView>(R.id.iv_like)
        val likeCnt = holder.getView<TextView>(R.id.likeCnt)

        item.voted = payloads[0] as Int
        if (payloads[0] == 1) item.voteCnt++
        else item.voteCnt--

        likeCnt.visible(item.voteCnt > 0)
        likeCnt.text = item.voteCnt.toString()
        likeCnt.visible(item.voteCnt > 0)
        iv_like.isSelected = item.voted == 1

    }

    /**
     * Row views are recycled, so every view that depends on the item is set again on each call.
     */
    override fun convert(holder: BaseViewHolder, item: MoreInfoStoryEntity) {
        val icons = holder.getView<UserCertifiedIconLayout>(R.id.certified_icon)
        initIcons(item, icons)
        val iv_like = holder.getView<ImageView>(R.id.iv_like)
        val likeCnt = holder.getView<TextView>(R.id.likeCnt)

        // The position is read when the tap happens, not at bind time, so it is still right after
        // earlier rows have moved. A payload notify on that position reaches the partial convert
        // above.
        iv_like.click {
            onVoteCallback?.invoke(item, holder.bindingAdapterPosition)
        }
        iv_like.isSelected = item.voted == 1

        likeCnt.visible(item.voteCnt > 0)
        likeCnt.text = item.voteCnt.toString()
        likeCnt.visible(item.voteCnt > 0)

        // hasPhoto is fixed for the whole adapter, so either every row sets up a photo strip here
        // or none does.
        if (hasPhoto) {
            val rvPhotos = holder.getView<RecyclerView>(R.id.rv_photos)
            rvPhotos.visible()
            initPhotos(rvPhotos, item)
        }

        holder.getView<TextView>(R.id.tv_info).let {
            it.text = UserHelper.getAddress2Age2Gender(
                buildLocation(item.location.city, item.location.stateAbbr, item.location.countAbbr),
                item.age,
                item.gender)
           // A tap here fires the avatar's click, which opens the profile.
           it.click {holder.getView<ImageView>(R.id.iv_avatar).performClick()}
            if (item.needHidden()) it.gone() else it.visible()
        }

        // Hidden users get a generic circle image in place of their avatar, but the avatar still
        // opens their profile by userId.
        val avatar = if (item.needHidden()) com.ralrofen.common.R.drawable.svg_man_circle else item.avatar
        holder.getView<ImageView>(R.id.iv_avatar).let {
            it.load(avatar, "option_circle")
            it.click {
                go("/profile/userProfile") { withString("profile_user_id", item.userId) }
            }
        }

        holder.getView<TextView>(R.id.tv_username).let {
            it.text = item.username
            if (item.needHidden()) {
                it.setTextColor(it.context.color(com.ralrofen.common.R.color.color_888888))
            } else {
                it.setTextColor(it.context.color(com.ralrofen.common.R.color.text_theme))
            }

            it.click {holder.getView<ImageView>(R.id.iv_avatar).performClick()}
            // Hidden users have no info line, so the name is centred on the avatar by tying both
            // its top and bottom to it. Otherwise only the top is tied and the bottom constraint
            // is cleared so the info line can sit below. Assigning layoutParams again makes the
            // change take effect.
            val param = it.layoutParams as ConstraintLayout.LayoutParams
            if (item.needHidden()) {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.topToTop = R.id.iv_avatar
                params.bottomToBottom = R.id.iv_avatar
            } else {
                param.topToTop = R.id.iv_avatar
                param.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
            it.layoutParams = param
        }

        val tvContent = holder.getView<TextView>(R.id.tv_content)
        // Shows four lines collapsed, with a clickable show-less label once expanded.
        val expandableText = ShowMoreLess.Builder(context)
            .textLines(4)
            .showLessLabel(string(com.ralrofen.common.R.string.label_less_with_textview))
            .setIsClickable(true)
            .build()
        // Collapse runs of blank lines and unescape "&amp;" before display
        expandableText.addShowMoreLess(
            tvContent,
            StringUtils.deleteSugar(
                item.content.replace(Regex("(\\r?\\n(\\s*\\r?\\n)+)"), "\r\n\n").replace("&amp;", "&")
            )
        )


        // Shown only for stories by other users. With no signed-in user, userId is compared with
        // null, so the menu shows unless the story's userId is also null.
        holder.getView<ImageView>(R.id.ic_more).let {
            it.visible(item.userId != UserManager.getInstance().user?.userId)
            it.click {showBottomDialog(item)}
        }


        val ivComment = holder.getView<ImageView>(R.id.ic_comment)
        val tvCommentCount = holder.getView<TextView>(R.id.tv_comment_count)
        // A count of zero or less shows empty text rather than "0".
        if (item.totalCommentNum > 0) {
            tvCommentCount.text = item.totalCommentNum.toString()
        } else {
            tvCommentCount.text = ""
        }

    }

    /**
     * A new dialog is built on each tap; block and report hand this story to the constructor
     * lambdas.
     */
    private fun showBottomDialog(item: MoreInfoStoryEntity) {
        val builder = MoreDialog.Builder(context)
        builder.addBlockItem { goBlock(item)}
        builder.addReportItem { goReport(item)}
        builder.cancelButton()
        val dialog = builder.build()
        dialog.show()
    }

    /**
     * A new gallery adapter and layout manager are set on every bind. The decoration is added only
     * once, because a recycled RecyclerView keeps its decorations and the 16dp spacing would
     * otherwise pile up.
     */
    private fun initPhotos(rvPhoto: RecyclerView, item: MoreInfoStoryEntity) {
        val adapter = MoreInfoStoryGalleryAdapter(-1)
        adapter.setList(item.attachments.map { it.url })

        // Opens the photo browser with all of the story's attachments, starting at the tapped
        // index.
        adapter.setItemClick { index ->
            previewPhoto(index, UserEntity(userId = item.userId), item.attachments)
        }

        rvPhoto.layoutManager = LinearLayoutManager(rvPhoto.context, RecyclerView.HORIZONTAL, false)
        rvPhoto.adapter = adapter
        if (rvPhoto.itemDecorationCount == 0) {
            rvPhoto.addLinearItemDecoration(
                true,
                16.dp2Px(),
                false,
                false
            )
        }
    }

    /**
     * Copies only the certification fields into a throwaway UserEntity, because the icon layout
     * takes a UserEntity.
     */
    private fun initIcons(user: MoreInfoStoryEntity, icons: UserCertifiedIconLayout) {
        val option = UserEntity().apply {
            member = user.member
            verified = user.verified
            gender = user.gender
            verifiedIncome = user.verifiedIncome
            verifiedIncomeType = user.verifiedIncomeType
        }
        icons.setUser(option)
    }

    /**
     * A negative index is clamped to 0, so -1 opens the first photo.
     */
    internal fun previewPhoto(index: Int, user: UserEntity, attachments: List<AttachmentEntity>) {
        val list = attachments.map { attachment ->
            PhotoEntity(url = attachment.url)
        }
        go("/common/photoBrowser") {
            withSerializable("photos", ArrayList(list))
            withInt("index", if (index < 0) 0 else index)
            withSerializable("user_entity", user)
            withBoolean("is_preview", true)
        }

    }

    /**
     * Joins the parts that are not empty and not placeholders with ", ". For example, city "NA",
     * state "CA" and country "US" give "CA, US", and all empty gives "". State may be null, and
     * country is only checked for emptiness.
     */
    private fun buildLocation(
        city: String,
        state: String?,
        country: String
    ): String {
        val parts = mutableListOf<String>()

        if (city.isNotEmpty() && city != "NA" && city != "N/A") {
            parts.add(city)
        }
        if (!state.isNullOrEmpty() && state != "NA" && state != "N/A") {
            parts.add(state)
        }
        if (country.isNotEmpty()) {
            parts.add(country)
        }

        return parts.joinToString(", ")
    }
}
