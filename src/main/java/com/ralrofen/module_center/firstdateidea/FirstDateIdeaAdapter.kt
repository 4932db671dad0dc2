/*
 * Binds each first-date idea row: the author's avatar and name, expandable content, a location
 * line, like and comment controls, and an inline reply box. A like updates the item and the row at
 * once, then calls the like API, and an error reverses the change on the same holder. Tapping
 * comment lets gold users open the reply box, closing the box on the row remembered in
 * oldPosition. Sending passes the text to the message service and clears the box. The sendEnable
 * flag is shared by all rows and is written just before each changeSendEnable call. Block and
 * report choices from the more dialog go to the two callbacks passed in.
 */
package com.ralrofen.module_center.firstdateidea

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.FirstDateIdeaEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.router.provider.MessageProvider
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.view.UserCertifiedIconLayout
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

class FirstDateIdeaAdapter(
    private val goBlock: (data: FirstDateIdeaEntity) -> Unit,
    private val goReport: (data: FirstDateIdeaEntity) -> Unit
) : BaseQuickAdapter<FirstDateIdeaEntity, BaseViewHolder>(R.layout.item_first_date_idea) {

    /**
     * Index of the row whose reply box was last opened from the comment icon. It starts at 0, so
     * the first tap on any other row sets row 0's showInput to false.
     */
    private var oldPosition = 0
    /**
     * One flag for all rows, not one per row. Each writer sets it right before calling
     * changeSendEnable, so it only describes the row just handled.
     */
    private var sendEnable = false

    /**
     * Rebuilds every view from the item on each bind, because holders are recycled. Click handlers
     * capture this item and write to it directly, so its likedIdea, likeCnt and showInput fields
     * stay correct across rebinds.
     */
    override fun convert(helper: BaseViewHolder, item: FirstDateIdeaEntity) {
        val likeCnt = helper.getView<TextView>(R.id.likeCnt)
        val inputAvatar = helper.getView<ImageView>(R.id.input_avatar)
        val inputMessage = helper.getView<EditText>(R.id.input_message)
        val sendMessage = helper.getView<TextView>(R.id.send_message)
        val lyInput = helper.getView<LinearLayout>(R.id.ly_input)
        val userIcon = helper.getView<UserCertifiedIconLayout>(R.id.certified_icon)
        val location = buildLocation(item.place, item.cityName, item.stateAbbr, item.countryAbbr)
        val ibMore = helper.getView<ImageView>(R.id.ib_more)
        //会员认证
        val userEntity = UserEntity().apply {
            member = item.membership
            verified = item.verified
        }
        userIcon.setUser(userEntity)
        //输入框
        inputAvatar.visible(item.showInput)
        // Force-unwraps the current user, so binding throws if no user is logged in.
        inputAvatar.load(UserManager.instance.user!!.avatar, "option_circle")
        lyInput.visible(item.showInput)
        inputMessage.hint = string(com.ralrofen.common.R.string.tips_first_date_idea_message)
        (inputMessage.getTag(R.id.input_message) as? TextWatcher)?.let {
            inputMessage.removeTextChangedListener(it)
        }
        inputMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming keeps the send button disabled for input that is only whitespace.
                sendEnable = inputMessage.text.trim().isNotEmpty()
                changeSendEnable(sendMessage)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }.also { inputMessage.setTag(R.id.input_message, it) })
        // Sets the button from this row's current input on bind, before any typing happens.
        sendEnable = inputMessage.text.trim().isNotEmpty()
        changeSendEnable(sendMessage)
        sendMessage.click {
            sendFirstDateIdea(helper, item)
        }
        //用户头像
        val avatar = helper.getView<ImageView>(R.id.iv_avatar)
        // Passes null as the avatar for hidden profiles, so the load call gets no image source.
        avatar.load(
            if (item.isHideProfile) {
                null
            } else {
                item.avatar
            },
            "option_circle"
        )
        avatar.click {
            // Only hidden == 1 stops navigation; isHideProfile, which greys the name and blanks
            // the avatar, is a separate field.
            if (item.hidden == 1) {
                //隐藏的用户 不跳转到用户详情
                return@click
            }
            go("/profile/userProfile") {
                withString("profile_user_id", item.userId.toString())
            }
        }
        //用户名
        val tvUsername = helper.getView<TextView>(R.id.tv_username)
        tvUsername.text = item.username
        tvUsername.click {
            // Taps on the name and on the location line go through the avatar's click handler, so
            // they share its hidden check.
            avatar.performClick()
        }

        if (item.isHideProfile) {
            tvUsername.setTextColor(tvUsername.context.color(com.ralrofen.common.R.color.color_888888))
        } else {
            tvUsername.setTextColor(tvUsername.context.color(com.ralrofen.common.R.color.text_theme))
        }
        //内容
        val tvContent = helper.getView<ExpandableTextView>(R.id.tv_content)
        tvContent.setOriginalText(item.content)
        //用户信息
        val tvInfo = helper.getView<TextView>(R.id.tv_info)
        if (location.isEmpty()) {
            tvInfo.gone()
        } else {
            tvInfo.visible()
        }
        // The text is set even when the view is gone, so the row is ready if it is shown on a
        // later bind.
        tvInfo.text = "Location: ${location}"
        tvInfo.click {
            avatar.performClick()
        }
        //点赞、评论
        val likeView = helper.getView<ImageView>(R.id.iv_like)
        // The like icon shows only on other users' ideas. It compares the userId as a string with
        // the current user's id, or with "" when there is no user.
        likeView.visible(
            "${item.userId}" != (UserManager.instance.user?.userId ?: "")
        )
        likeView.isSelected = item.likedIdea == 1
        likeView.click {
            val likeStatus: Int
            // Worked case: likedIdea 0 and likeCnt 3 become 1 and 4, and "4" is shown. Unliking at
            // 1 gives 0, and the count is made invisible.
            if (item.likedIdea == 0) {
                item.likedIdea = 1
                likeView.isSelected = true
                item.likeCnt += 1
                likeCnt.text = "${item.likeCnt}"
                if (item.likeCnt > 0 && "${item.userId}" != (UserManager.instance.user?.userId ?: "")) {
                    likeCnt.visible()
                } else {
                    likeCnt.invisible()
                }
                likeStatus = 1
            } else {
                item.likedIdea = 0
                likeView.isSelected = false
                item.likeCnt -= 1
                likeCnt.text = "${item.likeCnt}"
                if (item.likeCnt > 0 && "${item.userId}" != (UserManager.instance.user?.userId ?: "")) {
                    likeCnt.visible()
                } else {
                    likeCnt.invisible()
                }
                likeStatus = 0
            }
            //点赞的网络请求
            likeFirstDateIdea(helper, item, likeStatus)
        }
        likeCnt.text = "${item.likeCnt}"
        if (item.likeCnt > 0 && "${item.userId}" != (UserManager.instance.user?.userId ?: "")) {
            likeCnt.visible()
        } else {
            likeCnt.invisible()
        }
        val ivComment = helper.getView<ImageView>(R.id.iv_comment)
        ivComment.visible(
            item.userId.toString() != (UserManager.instance.user?.userId ?: "")
        )
        ivComment.click {
            if (UserManager.instance.user!!.isGold) {
                // Example: a box is open on row 2 and the user taps comment on row 5. Row 2 gets
                // showInput false and is redrawn, oldPosition becomes 5, and row 5 opens. A second
                // tap on row 5 only toggles row 5.
                if (oldPosition != data.indexOf(item)) {
                    if (oldPosition < data.size) {
                        data[oldPosition].showInput = false
                        notifyItemChanged(oldPosition)
                    }
                    oldPosition = data.indexOf(item)
                }
                item.showInput = !item.showInput
                // The visibility of this row is changed on its views directly, not through
                // notifyItemChanged.
                inputAvatar.visible(item.showInput)
                lyInput.visible(item.showInput)
            } else {
                // Users without gold are sent to the upgrade screen instead of opening the reply
                // box.
                goUpgrade()
            }
        }
        ibMore.visible(
            item.userId.toString() != (UserManager.instance.user?.userId ?: "")
        )
        ibMore.click {
            showBottomDialog(item)
        }
    }


    /**
     * Builds the more dialog with block, report and cancel entries, and passes the item to the
     * matching constructor callback.
     */
    private fun showBottomDialog(item: FirstDateIdeaEntity) {
        val dialog = MoreDialog.Builder(context).apply {
            addBlockItem {
                goBlock(item)
            }

            addReportItem {
                goReport(item)
            }
            cancelButton()
        }
            .build()
        dialog.show()
    }


    /**
     * Joins the parts with ", " and skips empty ones; city and state also skip "NA" and "N/A".
     * Example: null, "Austin", "TX", "" gives "Austin, TX, ", and the trailing ", " is removed.
     * Entirely empty parts give "", which hides the info line.
     */
    private fun buildLocation(
        place: String?,
        city: String,
        state: String?,
        country: String?
    ): String {
        val location = StringBuilder()
        if (place?.isNotEmpty() == true && place != "") {
            location.append(place)
            location.append(", ")
        }
        if (city.isNotEmpty() && city != "NA" && city != "N/A") {
            location.append(city)
            location.append(", ")
        }
        if (!state.isNullOrEmpty() && state != "NA" && state != "N/A") {
            location.append(state)
            location.append(", ")
        }
        if (!country.isNullOrEmpty()) {
            location.append(country)
        }
        return location.toString().removeSuffix(", ")
    }


    private fun likeFirstDateIdea(
        helper: BaseViewHolder,
        item: FirstDateIdeaEntity,
        likeStatus: Int
    ) {
        // Success changes nothing, since the UI was already updated. On error the optimistic
        // change is reversed on the views the holder holds when the error arrives.
        ApiService.api.likeFirstDateIdeaList(
            item.perfectDateId, likeStatus
        )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(onSuccess = {
                }, onError = {
                    if (likeStatus == 1) {
                        // Undoes a failed like. Example: likeCnt 4 goes back to 3, and the icon is
                        // deselected.
                        item.likedIdea = 0
                        helper.getView<ImageView>(R.id.iv_like).isSelected = false
                        item.likeCnt -= 1
                        val tv = helper.getView<TextView>(R.id.likeCnt)
                        tv.text = "${item.likeCnt}"
                        if (item.likeCnt > 0 && "${item.userId}" != (UserManager.instance.user?.userId
                                ?: "")
                        ) {
                            tv.visible()
                        } else {
                            tv.invisible()
                        }
                    } else {
                        // Undoes a failed unlike by restoring the liked state and adding one back
                        // to the count.
                        item.likedIdea = 1
                        helper.getView<ImageView>(R.id.iv_like).isSelected = true
                        item.likeCnt += 1
                        val tv = helper.getView<TextView>(R.id.likeCnt)
                        tv.text = "${item.likeCnt}"
                        if (item.likeCnt > 0 && "${item.userId}" != (UserManager.instance.user?.userId
                                ?: "")
                        ) {
                            tv.visible()
                        } else {
                            tv.invisible()
                        }
                    }
                })
            )
    }


    private fun sendFirstDateIdea(helper: BaseViewHolder, item: FirstDateIdeaEntity) {
        val editText = helper.getView<EditText>(R.id.input_message)
        // The author's userId is the recipient. The safe call skips sending when the service is
        // null.
        MessageProvider.instance.service?.sendMessage(
            editText.text.toString(),
            item.userId.toString(),
            "",
            10
        )
        ToastUtils.messageToast(
            string(com.ralrofen.common.R.string.message_sent).lowercase(),
            level = ToastUtils.TOAST_LEVEL_SUCCESS
        )
        // Clearing the text also runs afterTextChanged on this row's watcher. The explicit reset
        // below then turns the button off as well.
        editText.text.clear()
        sendEnable = false
        changeSendEnable(helper.getView(R.id.send_message))
    }

    /**
     * Enables the button and picks the theme colour when sendEnable is true, or disables it and
     * picks the sub-theme colour when false.
     */
    private fun changeSendEnable(view: TextView) {
        view.isEnabled = sendEnable
        if (sendEnable) {
            view.setTextColor(context.color(com.ralrofen.libs.R.color.text_theme))
        } else {
            view.setTextColor(context.color(com.ralrofen.libs.R.color.text_sub_theme))
        }
    }
}
