/*
 * Shows one user's profile as a card over a dimmed background, and the card can be dragged down to
 * close the screen. The intent supplies one of three inputs: a JSON list user, a user id, or an
 * index into the shared search list held by SearchListUserProfileManager. The index decides
 * whether the ViewPager2 pages through that list or shows a single page, so initBeforeSetContent
 * must parse the intent before initView builds the adapter. Taps on the action buttons are posted
 * as UserProfileActivityActionEvent for the current userId. In the other direction,
 * changeActionVisible and setIceBreakText let event handlers change the buttons and the ice-break
 * text. onNewIntent reruns the parsing and rebuilds the pages for a new profile.
 */
package com.ralrofen.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.manager.SearchListUserProfileManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.widget.DragConstraintLayout
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.Flog
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.user.R
import com.ralrofen.user.event.UserProfileActivityActionEvent
import com.ralrofen.user.fragment.UserProfileFragment

class UserProfileActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_user_profile

    private val clRoot: DragConstraintLayout by bind(R.id.clRoot)
    private val vBg: View by bind(R.id.vBg)
    private val cvContent: View by bind(R.id.cvContent)
    private val vpContent: ViewPager2 by bind(R.id.vpContent)
    private val sBottom: Space by bind(R.id.sBottom)
    private val ivLeft: ImageView by bind(R.id.ivLeft)
    private val ivRight: ImageView by bind(R.id.ivRight)
    private val ivWink: ImageView by bind(R.id.ivWink)
    private val ivMessage: ImageView by bind(R.id.ivMessage)
    private val ivLike: ImageView by bind(R.id.ivLike)
    private val btnRemove: Button by bind(R.id.btn_remove)
    private val btnRematch: Button by bind(R.id.btn_rematch)
    private val iceBreakView: LinearLayout by bind(R.id.ll_ice_break)
    private val tvIceBreakMsg: TextView by bind(R.id.tv_ice_break_msg)
    private val tvSendMsg: Button by bind(R.id.tv_send_msg)

    /**
     * Set only when the intent carries a JSON user; it supplies userId when no explicit id was
     * passed.
     */
    private var listUserEntity: ListUserEntity? = null
    var userId: String? = null
    private var isPreview = false
    private var isFromSearch = false
    /**
     * -1 means single-profile mode; otherwise it is the page being shown, kept in step by hand on
     * arrow clicks and on new intents.
     */
    private var indexInList = -1


    override fun initView() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT
        // initView only ever sets this to true, so it relies on the field starting false; the
        // effect on buttons applies only outside search mode.
        if (userId == UserManager.getInstance().getUser()?.userId) {
            isPreview = true
        }

        doComeInAnim()

        // Swiping is off, so pages change only through the arrow buttons or setCurrentItem.
        vpContent.isUserInputEnabled = false
        vpContent.adapter = PageAdapter(intent)
        if (isFromSearch) {
            // Jumps to the opened entry without animation and publishes the index to the shared
            // manager.
            vpContent.setCurrentItem(indexInList, false)
            SearchListUserProfileManager.getInstance().currentIndex.value = indexInList
        }
        vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Single-profile mode has only one page, so page changes there need no handling.
                if (!isFromSearch) {
                    return
                }
                SearchListUserProfileManager.getInstance().currentIndex.value = position
                val entities = SearchListUserProfileManager.getInstance().getListUserEntities()
                    .value
                // Guards against the shared list having been cleared or shortened after the
                // adapter was built.
                if (entities.isNullOrEmpty() || position >= entities.size) {
                    return
                }
                userId = entities[position].userId
                showNavButton()
                // Announces the newly shown user with BUTTON_ALL so listeners can answer for that
                // user.
                userId?.let { EventBusHelper.post(UserProfileActivityActionEvent(it, BUTTON_ALL)) }
            }
        })
        bindActionClick()
    }

    private fun doComeInAnim() {
        clRoot.bind(cvContent)
        // Resting y of the card, captured when the entry transition ends; until then it is 0, so
        // early drags offset the buttons by the card's full y.
        var cvContentY = 0f

        clRoot.setDragListener(object : DragConstraintLayout.DragListener {
            override fun onDragChange(dragPercent: Float) {
                // The fade falls linearly from 0.8 and is clamped, e.g. dragPercent 0.3 gives
                // alpha 0.5, and any dragPercent of 0.8 or more gives 0.
                vBg.alpha = (BG_MAX_ALPHA - dragPercent).coerceAtLeast(0f).coerceAtMost(BG_MAX_ALPHA)
                // Every overlay control is shifted by the card's displacement from its resting y,
                // so they move together with the card.
                ivWink.translationY = cvContent.y - cvContentY
                ivMessage.translationY = cvContent.y - cvContentY
                ivLike.translationY = cvContent.y - cvContentY
                ivLeft.translationY = cvContent.y - cvContentY
                ivRight.translationY = cvContent.y - cvContentY
                btnRematch.translationY = cvContent.y - cvContentY
                btnRemove.translationY = cvContent.y - cvContentY
                iceBreakView.translationY = cvContent.y - cvContentY
                // A full drag finishes at once, and passing 0, 0 suppresses the system exit
                // animation.
                if (dragPercent >= 1) {
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
        })
        // Posted so the constraints are changed after the first layout pass; re-anchoring the
        // card's bottom to sBottom inside a delayed transition animates the card into place with
        // an overshoot.
        clRoot.post {
            val constraintSet = ConstraintSet()
            constraintSet.clone(clRoot)
            constraintSet.clear(cvContent.id, ConstraintSet.TOP)
            constraintSet.connect(
                cvContent.id,
                ConstraintSet.BOTTOM,
                sBottom.id,
                ConstraintSet.TOP
            )
            val transition = AutoTransition()
            transition.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    super.onTransitionEnd(transition)
                    cvContentY = cvContent.y
                }
            })
            transition.setInterpolator(OvershootInterpolator())
            TransitionManager.beginDelayedTransition(clRoot, transition)
            constraintSet.applyTo(clRoot)
            vBg.animate().alpha(BG_MAX_ALPHA).start()
        }
    }

    override fun onBackPressed() {
        // Back delegates closing to clRoot instead of calling finish directly.
        clRoot.closeView()
    }


    override fun initBeforeSetContent() {
        super.initBeforeSetContent()
        // Must run before the view setup, because userId and isFromSearch decide the preview state
        // and the page count.
        initIntent(intent)
        Flog.e("listUserEntity=${listUserEntity}\nuserId=${userId}\nindexInList=${indexInList}")
    }

    private fun initIntent(intent: Intent) {
        intent.getStringExtra("profile_list_user_entity")?.let {
            listUserEntity = JsonUtil.fromJson(it, ListUserEntity::class.java)
        }
        userId = intent.getStringExtra("profile_user_id")
        // The current value is the default, so onNewIntent resets it to -1 first; otherwise a
        // missing extra would keep a stale index.
        indexInList = intent.getIntExtra("profile_in_list_index", indexInList)
        // A valid list index means the profile was opened from the search list
        isFromSearch = indexInList != -1
        if (isFromSearch) {
            val searchListSize = SearchListUserProfileManager.getInstance()
                .getListUserEntities().value?.size ?: 0
            // An index outside the shared list yields an empty id, e.g. a list of 3 entries opened
            // at index 3 gives "".
            userId = if (searchListSize > indexInList) {
                SearchListUserProfileManager.getInstance()
                    .getListUserEntities().value?.get(indexInList)?.userId
            } else {
                ""
            }
        } else {
            // An explicit user id takes priority over the id inside the JSON entity.
            if (userId == null) {
                userId = listUserEntity?.userId
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // The pages read the page source from the activity's intent.
        setIntent(intent)
        indexInList = -1
        initIntent(intent)
        // Recomputed both ways here, since the new intent may open another user.
        isPreview = userId == UserManager.getInstance().getUser()?.userId
        showNavButton()
        // A fresh adapter is needed because the page count and fragment arguments depend on the
        // new intent.
        vpContent.adapter = PageAdapter(intent)
        if (isFromSearch) {
            vpContent.setCurrentItem(indexInList, false)
            SearchListUserProfileManager.getInstance().currentIndex.value = indexInList
        }
    }

    private fun bindActionClick() {
        // indexInList moves alongside the page because showNavButton reads it rather than the
        // pager position.
        ivLeft.click {
            indexInList--
            vpContent.setCurrentItem(vpContent.currentItem - 1)
        }
        ivRight.click {
            indexInList++
            vpContent.setCurrentItem(vpContent.currentItem + 1)
        }
        // Sets the initial arrow and button visibility once the listeners are attached.
        showNavButton()
        ivWink.click {
            userId?.let { EventBusHelper.post(UserProfileActivityActionEvent(it, BUTTON_WINK)) }
        }
        ivLike.click {
            userId?.let { EventBusHelper.post(UserProfileActivityActionEvent(it, BUTTON_LIKE)) }
        }
        ivMessage.click {
            userId?.let { EventBusHelper.post(UserProfileActivityActionEvent(it, BUTTON_MESSAGE)) }
        }
        btnRemove.click {
            userId?.let { EventBusHelper.post(UserProfileActivityActionEvent(it, BUTTON_REMOVE)) }
        }
        btnRematch.click {
            userId?.let { EventBusHelper.post(UserProfileActivityActionEvent(it, BUTTON_REMATCH)) }
        }
        // Tapping the text and tapping send both post the current ice-break text; only the action
        // string differs.
        tvIceBreakMsg.click {
            userId?.let {
                EventBusHelper.post(
                    UserProfileActivityActionEvent(
                        it,
                        ICE_BREAK_TEXT,
                        tvIceBreakMsg.text.toString()
                    )
                )
            }

        }
        tvSendMsg.click {
            userId?.let {
                EventBusHelper.post(
                    UserProfileActivityActionEvent(
                        it,
                        ICE_BREAK_SEND,
                        tvIceBreakMsg.text.toString()
                    )
                )
            }
        }
        // Tapping the dimmed background behaves like back.
        vBg.click {
            onBackPressed()
        }
    }

    private fun showNavButton() {
        if (isFromSearch) {
            // The left arrow is hidden on the first page. The right arrow shows while pages remain
            // after the index: with 5 items, index 3 gives 2 and stays shown, and index 4 gives 1
            // and hides it.
            ivLeft.visible(indexInList != 0)
            ivLeft.isEnabled = indexInList != 0
            ivRight.visible(vpContent.adapter!!.itemCount - indexInList > 1)
            ivRight.isEnabled = vpContent.adapter!!.itemCount - indexInList > 1
        } else {
            ivLeft.gone()
            ivRight.gone()
            // On one's own profile all actions are hidden, and nothing here shows them again.
            if (isPreview) {
                ivLike.gone()
                ivMessage.gone()
                ivWink.gone()
                btnRematch.gone()
                btnRemove.gone()
                iceBreakView.gone()
            }
        }
    }

    // 根据事件修改页面按钮显示
    fun changeActionVisible(userId: String, action: String, visible: Boolean) {
        // Events for any user other than the one on screen are ignored, e.g. after the page has
        // moved on.
        if (userId != this.userId) {
            return
        }
        when (action) {
            BUTTON_WINK -> ivWink.visible(visible)
            BUTTON_LIKE -> ivLike.visible(visible)
            BUTTON_MESSAGE -> ivMessage.visible(visible)
            BUTTON_REMOVE -> btnRemove.visible(visible)
            BUTTON_REMATCH -> btnRematch.visible(visible)
            // BUTTON_ALL covers only like, wink and message, not remove, rematch or the ice-break
            // view.
            BUTTON_ALL -> {
                ivLike.visible(visible)
                ivWink.visible(visible)
                ivMessage.visible(visible)
            }
            // This action toggles whether the card can be dragged down rather than changing
            // visibility.
            BUTTON_DRAG -> clRoot.canDragDown = visible
            ICE_BREAK_LAYOUT -> iceBreakView.visible(visible)
        }
    }

    fun setIceBreakText(iceBreakText: String) {
        tvIceBreakMsg.text = iceBreakText
    }


    /**
     * data is the intent the adapter was built for; Page_from is still read from the activity's
     * current intent.
     */
    inner class PageAdapter(val data: Intent?) : FragmentStateAdapter(
        supportFragmentManager, lifecycle
    ) {
        override fun getItemCount(): Int {
            return if (isFromSearch) {
                // A missing list falls back to one page, but an empty list gives zero pages.
                SearchListUserProfileManager.getInstance().getListUserEntities().value?.size ?: 1
            } else {
                1
            }
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = UserProfileFragment()
            // In search mode each page gets its own entry serialized from the shared list at its
            // position; fragment_height is the card's height at the moment the page is created.
            val bundle = if (isFromSearch) {
                Bundle().apply {
                    putString(
                        "profile_list_user_entity",
                        JsonUtil.toJson(
                            SearchListUserProfileManager.getInstance()
                                .getListUserEntities().value?.get(position)
                        )
                    )
                    putInt("fragment_height", cvContent.height)
                    putString("Page_from", intent?.getStringExtra("Page_from"))
                }
            } else {
                // Outside search mode the intent's extras are reused and extended; if the intent
                // has no extras the fragment gets null arguments.
                data?.extras?.apply {
                    putInt("fragment_height", cvContent.height)
                    putString("Page_from", intent?.getStringExtra("Page_from"))
                }
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    companion object {
        /**
         * Alpha the background fades in to, and the ceiling of the drag fade.
         */
        private const val BG_MAX_ALPHA = 0.8f


        /**
         * Action keys shared by the posted events and changeActionVisible; both sides must use the
         * same strings.
         */
        const val BUTTON_WINK = "wink"
        const val BUTTON_LIKE = "like"
        const val BUTTON_MESSAGE = "message"
        const val BUTTON_REMOVE = "remove"
        const val BUTTON_REMATCH = "rematch"
        const val BUTTON_ALL = "all"
        const val BUTTON_DRAG = "drag"
        const val ICE_BREAK_LAYOUT = "ice_break"
        const val ICE_BREAK_TEXT = "ice_break_text"
        const val ICE_BREAK_SEND = "ice_break_send"
    }


}
