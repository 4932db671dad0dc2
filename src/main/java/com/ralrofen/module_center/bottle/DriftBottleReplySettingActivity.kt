/*
 * Shows the settings screen for one drift bottle conversation, built entirely from the
 * DraftBottleEntity passed in the intent. It picks the other party's avatar and profile access
 * from their anonymity flag, while the checkbox reflects and changes the current user's own flag
 * through the API. Anonymity changes and deletions are posted back as DraftBottleEvent, carrying
 * the same entity instance after it has been updated. The activity registers with the event bus at
 * the end of initView and unregisters in onDestroy, so it can close itself when the other user is
 * blocked.
 */
package com.ralrofen.module_center.bottle

import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.DraftBottleEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.DraftBottleEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.RightArrowItem
import com.ralrofen.common.widget.RightCheckItem
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DriftBottleReplySettingActivity : BaseActivity() {

    /**
     * Must be supplied as the "key_bottle_draft" extra, because initView reads it right away and
     * every later action uses it.
     */
    public lateinit var draftBottleEntity: DraftBottleEntity

    private val header: ImageView by bind(R.id.header)
    private val name: TextView by bind(R.id.name)
    private val anonymousCheck: RightCheckItem by bind(R.id.anonymous)
    private val report: RightArrowItem by bind(R.id.report)
    private val block: RightArrowItem by bind(R.id.block)
    private val delete: RightArrowItem by bind(R.id.delete)

    override fun getLayoutId(): Int {
        return R.layout.activity_drift_reply_setting
    }

    override fun initView() {
        intent.getSerializableExtra("key_bottle_draft")?.let {
            draftBottleEntity = it as DraftBottleEntity
        }
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        toolbar.center("MESSAGE SETTINGS")
        // The owner's counterpart is the receiver, and the receiver's counterpart is the owner.
        // For example, with isSelfOwner true and receiverAnonymous "1", the receiver's anonymous
        // icon is shown. Otherwise the avatar is loaded from bottleIcon's url.
        if (draftBottleEntity.isSelfOwner && draftBottleEntity.receiverAnonymous == "1") {
            header.setImageResource(draftBottleEntity.receiverAnonymousIcon)
        } else if (!draftBottleEntity.isSelfOwner && draftBottleEntity.ownerAnonymous == "1") {
            header.setImageResource(draftBottleEntity.ownerAnonymousIcon)
        } else {
            header.load(draftBottleEntity.bottleIcon?.url, "option_circle")
        }
        name.text = draftBottleEntity.otherName
        // The other side's profile can only be opened while they are not anonymous
        if ((draftBottleEntity.isSelfOwner && draftBottleEntity.receiverAnonymous != "1") || (!draftBottleEntity.isSelfOwner && draftBottleEntity.ownerAnonymous != "1")) {
            name.click {
                goProfile(userId = draftBottleEntity.otherId, entrance = "bottle")
            }
            header.click {
                goProfile(userId = draftBottleEntity.otherId, entrance = "bottle")
            }
        }
        // Unlike the avatar, this reads the current user's own flag: ownerAnonymous when they own
        // the bottle, receiverAnonymous when they received it.
        if (draftBottleEntity.isSelfOwner) {
            anonymousCheck.isChecked = draftBottleEntity.ownerAnonymous == "1"
        } else {
            anonymousCheck.isChecked = draftBottleEntity.receiverAnonymous == "1"
        }
        // Disabling the inner check view sends taps to the item's click handler. The state then
        // flips only after the server accepts the change, at the success callback of
        // changeBottleAnonymous.
        anonymousCheck.checkView.isEnabled = false
        anonymousCheck.checkView.isClickable = false
        anonymousCheck.click {
            changeBottleAnonymous(!anonymousCheck.isChecked)
        }
        delete.click {
            CustomAlertDialog(
                this@DriftBottleReplySettingActivity,
                string(R.string.bottle_delete_title),
                string(R.string.bottle_delete_content),
                string(com.ralrofen.common.R.string.label_cancel),
                string(com.ralrofen.common.R.string.delete_upper),
                positiveColor = com.ralrofen.common.R.color.text_theme,
                negativeColor = com.ralrofen.common.R.color.color_666666
            ) {
                deleteBottle()
            }.show()
        }
        report.click {
            go("/setting/report_feedback") {
                withString("user_id", draftBottleEntity.otherId)
            }
        }
        block.click {
            // The first lambda receives the chosen reason and performs the block request. The
            // trailing lambda opens the same report page as the report item.
            BlockUserDialog(this@DriftBottleReplySettingActivity, { reason: String ->
                ApiService.api.blockUser(draftBottleEntity.otherId, reason)
                    .compose(RxUtil.ioMain())
                    .compose(withLoading())
                    .subscribe(
                        HttpResultSubscriber<BooleanEntity>(this@DriftBottleReplySettingActivity, { result ->
                            if (result.result) {
                                // Posting here reaches this activity's own onUpdateUserStateEvent,
                                // which finishes the screen.
                                EventBusHelper.post(UpdateUserStateEvent(userId = draftBottleEntity.otherId, isBlocked = 1))
                            }
                            // The cached user info is removed after any successful response, even
                            // when result is false.
                            UserManager.getInstance().removeUserInfo(draftBottleEntity.otherId)
                        }, { error ->
                            ToastUtils.textToast(error.message)
                        })
                    )
            }) {
                go("/setting/report_feedback") {
                    withString("user_id", draftBottleEntity.otherId)
                }
            }.show()
        }
        // Registering here pairs with the unregister call in onDestroy.
        EventBusHelper.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // Only a block of this conversation's other party closes the screen; events about other
        // users or unblocks are ignored.
        if (event.userId == draftBottleEntity.otherId && event.isBlocked == 1) {
            finish()
        }
    }

    /**
     * The deletion is keyed by relevanceId, not by the other user's id.
     */
    fun deleteBottle() {
        ApiService.api
            .deleteBottle(draftBottleEntity.relevanceId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(this, {
                    // The deleted draft is posted before finishing. An error leaves the screen
                    // open and shows its message.
                    EventBusHelper.post(DraftBottleEvent(draftBottleEntity, "type_draft_delete"))
                    finish()
                }, { error ->
                    ToastUtils.textToast(error.message)
                }, {})
            )
    }

    /**
     * Sends 1 or 0 for the requested state, and the local entity changes only after success. For
     * example, a receiver tapping an unchecked item sends 1, sets receiverAnonymous to "1", then
     * posts the updated entity. On error only a toast appears and the checkbox keeps its old
     * state.
     */
    private fun changeBottleAnonymous(isAnonymous: Boolean) {
        ApiService.api
            .changeBottleAnonymous(draftBottleEntity.relevanceId, if (isAnonymous) 1 else 0)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(this, {
                    anonymousCheck.isChecked = isAnonymous
                    if (draftBottleEntity.isSelfOwner) {
                        if (isAnonymous) {
                            draftBottleEntity.ownerAnonymous = "1"
                        } else {
                            draftBottleEntity.ownerAnonymous = "0"
                        }
                    } else {
                        if (isAnonymous) {
                            draftBottleEntity.receiverAnonymous = "1"
                        } else {
                            draftBottleEntity.receiverAnonymous = "0"
                        }
                    }
                    // Listeners receive the same entity instance that was just changed, so they
                    // see the new flag.
                    EventBusHelper.post(DraftBottleEvent(draftBottleEntity, "type_draft_update"))
                }, { error ->
                    ToastUtils.textToast(error.message)
                }, {})
            )
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops block events from reaching a destroyed
        // activity.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }
}
