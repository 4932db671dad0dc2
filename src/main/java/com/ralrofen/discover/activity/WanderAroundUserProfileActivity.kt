/*
 * Shows another user's profile as a card that slides in over a dimmed background and can be
 * dragged away, with Wink, Like and Message buttons that each open a guest registration dialog.
 * Launch extras are parsed before the content view is set. initView then starts the entry
 * animation, installs a one-page adapter that builds the profile fragment through an ARouter
 * route, and wires the buttons. The view model's clickAction opens the dialog and its buttonDrag
 * value toggles downward dragging. A new intent re-reads the extras and rebuilds the page.
 */
package com.ralrofen.discover.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.Space
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.dialog.CustomActionDialog
import com.ralrofen.common.viewmodel.WanderAroundUserProfileViewModel
import com.ralrofen.common.widget.DragConstraintLayout
import com.ralrofen.discover.R
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.Flog
import com.ralrofen.libs.utils.json.JsonUtil

class WanderAroundUserProfileActivity : BaseActivity() {
    /**
     * Filled only when the intent carries the profile_list_user_entity JSON extra, so on a new
     * intent without that extra the previous entity is kept.
     */
    private var listUserEntity: ListUserEntity? = null
    private var userId: String? = null
    private val viewModel: WanderAroundUserProfileViewModel by viewModels()
    private val dragView by bind<DragConstraintLayout>(R.id.drag_view)
    private val vBg by bind<View>(R.id.v_bg)
    private val sTop by bind<Space>(R.id.s_top)
    private val cvContent by bind<View>(R.id.cv_content)
    private val vpContent by bind<ViewPager2>(R.id.vp_content)
    private val ivWink by bind<ImageView>(R.id.iv_wink)
    private val ivMessage by bind<LottieAnimationView>(R.id.iv_message)
    private val imgMsg by bind<View>(R.id.img_msg)
    private val ivLike by bind<ImageView>(R.id.iv_like)
    private var gender = 0
    private var seekingGender = 0

    override fun getLayoutId() = R.layout.activity_wander_around_user_profile

    override fun initView() {
        // Lets the layout extend under a transparent status bar.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT

        gender = intent.getIntExtra("user[gender]", 0)
        seekingGender = intent.getIntExtra("user[matchGender]", 0)
        doComeInAnim()
        // Swiping is turned off; the adapter has only one page anyway.
        vpContent.isUserInputEnabled = false
        vpContent.adapter = PageAdapter(intent)
        bindActionClick()

        viewModel.clickAction.observe(this) {
            showRegisterDialog()
        }
        viewModel.buttonDrag.observe(this) {
            dragView.setCanDragDown(it)
        }
    }

    /**
     * Links the drag container to the card, syncs the background dim and the action buttons with
     * dragging, and animates the card into place after layout.
     */
    private fun doComeInAnim() {
        dragView.bind(cvContent)
        // Stays 0 until the entry transition ends and then holds the card's resting y, so the
        // buttons are offset by the card's distance from that resting position.
        var cvContextY = 0f
        dragView.setDragListener {
            // The listener's value is subtracted from the maximum dim, so 0.3 gives 0.5 alpha.
            // From 0.8 upward the clamp keeps the background fully transparent.
            val bgAlpha = BG_MAX_ALPHA - it
            vBg.alpha = bgAlpha.coerceIn(0f, BG_MAX_ALPHA)
            setViewsTranslationY(cvContent.y - cvContextY, ivWink, ivMessage, ivLike, imgMsg)
            // At a value of 1 or more the activity closes with no exit animation.
            if (it >= 1) {
                finish()
                overridePendingTransition(0, 0)
            }
        }
        // Posted so the constraint change and fade start after the view hierarchy has been laid
        // out.
        dragView.post {
            cvContent.alpha = 0f
            val constraintSet = ConstraintSet()
            constraintSet.clone(dragView)
            // 清除顶边的约束
            constraintSet.clear(cvContent.id, ConstraintSet.TOP)
            // 给顶边添加一个新约束
            constraintSet.connect(cvContent.id, ConstraintSet.TOP, sTop.id, ConstraintSet.BOTTOM)
            // Both calls configure the same property animator, so the card fades from 0 to 1 over
            // 300 ms.
            cvContent.animate().setDuration(300)
            cvContent.animate().alpha(1f)
            // The delayed transition captures the current layout before applyTo changes the
            // constraint, so the card's move to below sTop is animated with a slight overshoot.
            TransitionManager.beginDelayedTransition(
                dragView,
                AutoTransition().apply {
                    addListener(object : TransitionListenerAdapter() {
                        override fun onTransitionResume(transition: Transition) {
                            super.onTransitionResume(transition)
                        }

                        override fun onTransitionEnd(transition: Transition) {
                            super.onTransitionEnd(transition)
                            cvContextY = cvContent.y
                        }
                    })
                    setInterpolator(OvershootInterpolator(1.2f))
                })


            constraintSet.applyTo(dragView)
            vBg.animate().alpha(BG_MAX_ALPHA).start()
        }
    }

    private fun setViewsTranslationY(translationY: Float, vararg view: View) {
        view.forEach { it.translationY = translationY }
    }


    /**
     * Back does not finish directly; closing is handed to the drag container, and tapping the
     * background goes through here too.
     */
    override fun onBackPressed() {
        dragView.closeView()
    }

    /**
     * The intent is parsed before the content is set, so listUserEntity is ready when initView
     * creates the adapter.
     */
    override fun initBeforeSetContent() {
        super.initBeforeSetContent()
        initIntent(intent)
        Flog.e("listUserEntity=$listUserEntity\nuserId=$userId")
    }

    private fun initIntent(intent: Intent) {
        intent.getStringExtra("profile_list_user_entity")?.let {
            listUserEntity = JsonUtil.fromJson(it, ListUserEntity::class.java)
        }
        userId = intent.getStringExtra("profile_user_id")
        // An explicit profile_user_id extra wins; otherwise the entity's userId is used, and it
        // stays null if both are missing.
        if (userId == null) {
            userId = listUserEntity?.userId
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            initIntent(intent)
            // A fresh adapter replaces the page, so the fragment is rebuilt with the newly parsed
            // entity and the new intent's Page_from.
            vpContent.adapter = PageAdapter(intent)
        }
    }

    inner class PageAdapter(val data: Intent?) :
        FragmentStateAdapter(supportFragmentManager, lifecycle) {
        override fun getItemCount() = 1

        override fun createFragment(position: Int): Fragment {
            // The route receives the entity re-serialized to JSON, the card's current height and
            // the Page_from string from the intent this adapter was built with.
            return ARouter.getInstance().build("/profile/userProfile/fragment")
                .withString("profile_list_user_entity", JsonUtil.toJson(listUserEntity))
                .withInt("fragment_height", cvContent.height)
                .withString(
                    "Page_from", data?.getStringExtra("Page_from")
                )
                .navigation() as BaseFragment
        }
    }

    /**
     * The Message animation is started only if it is not already running. Every action button
     * opens the register dialog labelled with its action.
     */
    private fun bindActionClick() {
        if (!ivMessage.isAnimating) {
            ivMessage.playAnimation()
        }
        ivWink.click {
            showRegisterDialog("Wink")
        }
        ivLike.click {
            showRegisterDialog("Like")
        }
        ivMessage.click {
            showRegisterDialog("Message")
        }
        vBg.click {
            onBackPressed()
        }
    }

    /**
     * Called with no type when triggered by the view model's clickAction; the lambda given to the
     * dialog finishes this activity.
     */
    private fun showRegisterDialog(type: String? = null) {
        CustomActionDialog.showGuestRegisterDialog(
            this,
            gender,
            seekingGender,
            type
        ) {
            finish()
        }
    }

    companion object {
        /**
         * The upper bound for the background dim, used by both the entry fade and the drag clamp.
         */
        private const val BG_MAX_ALPHA = 0.8f
    }
}
