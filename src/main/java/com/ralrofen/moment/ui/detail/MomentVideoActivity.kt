/*
 * Plays one moment's video and lets the viewer like it, comment on it, delete it, block its author
 * or report it. The moment arrives as JSON in the launching intent, along with a resume position.
 * initBeforeSetContent decodes both before initView builds the toolbar, wires the buttons and
 * starts playback at that position. Like state lives in the shared timeLineEntity: likeMoment acts
 * on it, and onEvent refreshes it from MomentStateEvent broadcasts, so the like icon tracks likes
 * made here or on other screens. onPause saves the playback position and releases the player, and
 * the EventBus registration lasts from initView until onDestroy.
 */
package com.ralrofen.moment.ui.detail

import android.widget.ImageView

import cn.jzvd.JZUtils
import cn.jzvd.Jzvd

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.ralrofen.common.action.needVerify
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.widget.jzvd.JZMediaExo
import com.ralrofen.common.widget.jzvd.MsJzvdStd
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.moment.R
import com.ralrofen.moment.event.MomentStateEvent
import com.ralrofen.moment.likeMoment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MomentVideoActivity : BaseActivity() {

    /**
     * Decoded from the intent extra and stays null when the extra is missing, in which case
     * initView finishes the activity at once.
     */
    var timeLineEntity: TimeLineEntity? = null

    /**
     * Resume position from the intent, 0 when absent, handed to the player as seekToInAdvance
     * before it starts.
     */
    private var currentProgress = 0L

    private val videoView: MsJzvdStd by bind(R.id.videoView)
    private val ivLike: ImageView by bind(R.id.ivLike)
    private val ivComment: ImageView by bind(R.id.ivComment)

    /**
     * True when the moment's author is the logged-in user; in that case initToolBar creates no
     * more-menu button at all.
     */
    private var isMe = false
    /**
     * Usernames treated as support accounts, matched case-insensitively against the author in
     * initToolBar.
     */
    private val supportArray = StringUtils.getStringArray(com.ralrofen.common.R.array.support_username)

    override fun getLayoutId() = R.layout.activity_moment_video

    override fun initBeforeSetContent() {
        super.initBeforeSetContent()
        timeLineEntity =
            intent.getStringExtra("key_moment_entity")?.let { JsonUtil.fromJson(it, TimeLineEntity::class.java) }
        currentProgress = intent.getLongExtra("key_video_progress", 0)
    }

    override fun initView() {
        // Registration happens before the null check, so an activity that finishes right away
        // still unregisters in onDestroy.
        EventBusHelper.register(this)
        if (timeLineEntity == null) {
            finish()
            return
        }
        isMe = timeLineEntity!!.userId == UserManager.getInstance().user?.userId
        initToolBar()

        ivLike.isSelected = timeLineEntity!!.liked == 1
        ivLike.click {
            // The author is recomputed at click time; the author likes directly while everyone
            // else goes through needVerify first. Passing liked != 1 toggles the like: when liked
            // is 1 it sends false (unlike), otherwise true.
            val isMe = timeLineEntity?.userId == UserManager.getInstance().user?.userId
            if (isMe) {
                likeMoment(timeLineEntity!!, timeLineEntity!!.liked != 1)
            } else {
                this@MomentVideoActivity.needVerify {
                    likeMoment(timeLineEntity!!, timeLineEntity!!.liked != 1)
                }
            }
        }
        ivComment.click {
            go("/moment/momentDetail") {
                withString("moment_id", timeLineEntity!!.timelineId)
            }
            // Closing after navigation makes the detail screen take this one's place.
            finish()
        }

        initVideoView()
    }

    private fun initToolBar() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back_white).click {
            finish()
        }
        if (!isMe) {
            val rightView = toolbar.right(com.ralrofen.common.R.drawable.icon_more).apply {
                setColorFilter(color(com.ralrofen.libs.R.color.white))
            }
            rightView.click {
                showBottomDialog()
            }
            // support accounts get no more-menu
            val isSupport = timeLineEntity!!.username == string(com.ralrofen.common.R.string.support_username) ||
                    supportArray.any { it.equals(timeLineEntity!!.username, true) }
            // Inside this branch !isMe is always true, so the button's visibility depends on
            // isSupport alone.
            rightView.visible(!isMe && !isSupport)
        }
        toolbar.setBackground(com.ralrofen.libs.R.drawable.tool_bar_background_black)
    }

    private fun initVideoView() {
        // Expects at least one attachment with a non-null video: first() throws on an empty list,
        // and !! throws on a null video.
        val attachmentEntity = timeLineEntity!!.attachments.first()
        videoView.setUp(
            attachmentEntity.video!!.url, "",
            Jzvd.SCREEN_NORMAL, JZMediaExo::class.java
        )

        Glide.with(this)
            .load(attachmentEntity.cover?.url)
            .into(videoView.posterImageView)

        // Looping is turned off so playback stops at the end instead of restarting.
        videoView.jzDataSource.looping = false
        videoView.seekToInAdvance = currentProgress
        videoView.startVideo()
        // A double tap only ever likes and never unlikes; if liked is already 1 nothing happens.
        videoView.setDoubleClick {
            if (timeLineEntity!!.liked != 1) {
                likeMoment(timeLineEntity!!, true)
            }
        }
    }

    private fun showBottomDialog() {
        timeLineEntity ?: return
        MoreDialog.Builder(this)
            .run {
                if (isMe) {
                    addDeleteItem {
                        CustomAlertDialog(
                            this@MomentVideoActivity,
                            message = if (timeLineEntity?.timelineType == "18" || timeLineEntity?.timelineType == "30") {
                                getString(R.string.delete_moment_video_dialog_content)
                            } else {
                                getString(R.string.delete_moment_dialog_content)
                            },
                            negativeStr = string(com.ralrofen.libs.R.string.label_CANCEL),
                            positiveStr = string(com.ralrofen.common.R.string.label_ok),
                            onNegativeButtonClick = {},
                            onPositiveButtonClick = { delete() }
                        ).show()
                    }
                } else {
                    addBlockItem {
                        block()
                    }.addReportItem {
                        report()
                    }
                }.cancelButton().build().show()
            }
    }

    private fun report() {
        go("/setting/report_feedback", this) {
            withString("user_id", timeLineEntity!!.userId)
            withString("type_report", "6")
            withString("moment_id", timeLineEntity!!.timelineId)
            withBoolean("is_video", true)
        }
    }

    private fun block() {
        BlockUserDialog(this, onConfirm = { reason ->
            ApiService.api.blockUser(timeLineEntity!!.userId, reason)
                .compose(RxUtil.ioMain()).compose(withLoading())
                .subscribe(HttpResultSubscriber(this, {
                    // On a true result, other screens receive blocked = 1 for this user and this
                    // screen closes.
                    if (it.result) {
                        val userId = timeLineEntity!!.userId
                        EventBusHelper.post(UpdateUserStateEvent(userId, blocked = 1))
                        finish()
                    }
                    // Runs inside the success callback whatever it.result holds; the empty failure
                    // callback leaves the cache untouched.
                    UserManager.getInstance().removeUserInfo(timeLineEntity!!.userId)
                }, {}))
        }, report = {
            report()
        }).show()
    }

    override fun onBackPressed() {
        // backPress returns true when the player itself handled the press, and only otherwise does
        // the activity handle back.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The position is read before releaseAllVideos tears down the player, and it is stored
        // under the current URL.
        JZUtils.saveProgress(
            this,
            videoView.jzDataSource.currentUrl,
            videoView.mediaInterface.currentPosition
        )
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MomentStateEvent) {
        // Only action 1001 events for this same timelineId are applied; the like fields are copied
        // in and the icon is refreshed to match.
        if (timeLineEntity != null && event.action == 1001 && event.timeLineEntity.timelineId == timeLineEntity!!.timelineId) {
            timeLineEntity?.apply {
                liked = event.timeLineEntity.liked
                likedCnt = event.timeLineEntity.likedCnt
                likers = event.timeLineEntity.likers
                ivLike.isSelected = liked == 1
            }
        }
    }

    fun delete() {
        timeLineEntity ?: return
        ApiService.api.deleteTimeline(timeLineEntity!!.timelineId)
            .compose(RxUtil.ioMain()).compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                // A deleted entity is broadcast before closing, so other screens holding this
                // moment can react.
                if (it.result) EventBusHelper.post(MomentStateEvent(timeLineEntity!!, 1003))
                // finish runs for any successful response, even when it.result is false, while a
                // failed request leaves the screen open.
                finish()
            }, {}))
    }
}
