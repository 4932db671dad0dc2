/*
 * Runs a drift-bottle screen. Five bobbing bottle images sit on the sea; the user can throw a
 * bottle or pick one up, and a sheet lists the user's own bottles page by page. Throwing opens a
 * compose screen and plays a Lottie animation once it returns RESULT_OK. Picking plays a chained
 * three-stage Lottie sequence while a search request runs, and tempPickResult carries the
 * request's outcome to the animation listeners. The shared showAnim flag blocks new throws, picks
 * and opening the sheet while an animation runs. Counters from two badge managers all funnel into
 * refreshCount, and EventBus events, registered in initView and unregistered in onDestroy, keep
 * the loaded list in step with edits and blocked users.
 */
package com.ralrofen.module_center.bottle

import android.animation.Animator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import com.airbnb.lottie.LottieAnimationView
import com.ralrofen.common.data.entity.DraftBottleEntity
import com.ralrofen.common.data.entity.DraftBottlePhotoEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.DraftBottleEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.BadgeManager
import com.ralrofen.common.manager.BottleBadgeManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.insets.WindowInsetsHelper
import com.ralrofen.libs.insets.fixInsetsByListener
import com.ralrofen.libs.insets.fixInsetsByMargin
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.libs.utils.ScreenUtil
import com.ralrofen.module_center.R
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("UNCHECKED_CAST")
class DriftBottleActivity : BaseActivity() {

    /**
     * Each view is looked up by id through its bind delegate and cast on every access; root is
     * also the parent that sea bottles are added to and removed from.
     */
    private val root: ConstraintLayout
        get() = rootDelegate.value as ConstraintLayout
    private val rootDelegate = bind<ConstraintLayout>(this, R.id.bottleRoot)
    private val back: ImageView
        get() = backDelegate.value as ImageView
    private val backDelegate = bind<ImageView>(this, R.id.back)

    private val rules: ImageView
        get() = rulesDelegate.value as ImageView
    private val rulesDelegate = bind<ImageView>(this, R.id.rules)

    private val bottleThrow: ImageView
        get() = bottleThrowDelegate.value as ImageView
    private val bottleThrowDelegate = bind<ImageView>(this, R.id.bottleThrow)
    private val bottleThrowAnimView: LottieAnimationView
        get() = bottleThrowAnimViewDelegate.value as LottieAnimationView
    private val bottleThrowAnimViewDelegate =
        bind<LottieAnimationView>(this, R.id.bottleThrowAnim)

    private val bottlePickUp: ImageView
        get() = bottlePickUpDelegate.value as ImageView
    private val bottlePickUpDelegate = bind<ImageView>(this, R.id.bottlePickUp)
    private val bottlePickUpAnimViewOne: LottieAnimationView
        get() = bottlePickUpAnimViewOneDelegate.value as LottieAnimationView
    private val bottlePickUpAnimViewOneDelegate =
        bind<LottieAnimationView>(this, R.id.bottlePickUpAnimOne)
    private val bottlePickUpAnimViewTwo: LottieAnimationView
        get() = bottlePickUpAnimViewTwoDelegate.value as LottieAnimationView
    private val bottlePickUpAnimViewTwoDelegate =
        bind<LottieAnimationView>(this, R.id.bottlePickUpAnimTwo)
    private val bottlePickUpAnimViewThree: LottieAnimationView
        get() = bottlePickUpAnimViewThreeDelegate.value as LottieAnimationView
    private val bottlePickUpAnimViewThreeDelegate =
        bind<LottieAnimationView>(this, R.id.bottlePickUpAnimThree)

    private val bottleMine: ImageView get() = bottleMineDelegate.value as ImageView
    private val bottleMineDelegate = bind<ImageView>(this, R.id.bottleMine)

    private val bottleBeach: ImageView get() = bottleBeachDelegate.value as ImageView
    private val bottleBeachDelegate = bind<ImageView>(this, R.id.bottleBeach)
    private val newBottleBeach: TextView get() = newBottleBeachDelegate.value as TextView
    private val newBottleBeachDelegate = bind<TextView>(this, R.id.newBeachTips)
    private val bottleBeachArrow: View get() = bottleBeachArrowDelegate.value as View
    private val bottleBeachArrowDelegate = bind<View>(this, R.id.vArrow)
    private val newBottleBeachCount: TextView
        get() = newBottleBeachCountDelegate.value as TextView
    private val newBottleBeachCountDelegate = bind<TextView>(this, R.id.newBottleBeachCont)

    private val upgrade: LinearLayout get() = upgradeDelegate.value as LinearLayout
    private val upgradeDelegate = bind<LinearLayout>(this, R.id.upgrade)

    private val contThrow: TextView get() = contThrowDelegate.value as TextView
    private val contThrowDelegate = bind<TextView>(this, R.id.restThrowCont)
    private val contPick: TextView get() = contPickDelegate.value as TextView
    private val contPickDelegate = bind<TextView>(this, R.id.restPickCont)
    private val contNew: TextView get() = contNewDelegate.value as TextView
    private val contNewDelegate = bind<TextView>(this, R.id.newBottleCont)

    /**
     * True from the start of a pick or throw animation until it finishes; throwBottle, pickBottle
     * and the my-bottles button return early while it is set.
     */
    private var showAnim = false
    /**
     * Built in initView as userId, an underscore, then year-month-day, with Calendar's zero-based
     * month shifted by one, so March gives "-3-".
     */
    private var today = ""
    /**
     * Outcome of the current pick request: 0 while pending, 1 on success, 2 on error; read by the
     * stage-two repeat handler and by endPickUpAnim.
     */
    private var tempPickResult = 0

    /**
     * 0 while a page of my bottles is loading, 1 after success, 2 after error; handed to the sheet
     * when it opens.
     */
    var requestMyBottleState = 0
    private var paddingBottom = 0

    /**
     * Created in initView; the list callbacks, the event handlers and BottleResultDialog all touch
     * it, so none of them may run before initView.
     */
    lateinit var myBottleSheet: MyBottleSheetDialog

    override fun getLayoutId() = R.layout.activity_drift_bottle

    /**
     * The sheet must be created before the insets listener and initData, because
     * loadMyBottleList's callbacks call updateData on it.
     */
    override fun initView() {
        WindowInsetsHelper.initWindowFlag(this)
        val controller =
            WindowCompat.getInsetsController(window, window.decorView)
        // With isAppearanceLightStatusBars false the status bar icons are drawn light, for a dark
        // background behind them.
        controller?.isAppearanceLightStatusBars = false
        back.fixInsetsByMargin()
        rules.fixInsetsByMargin()
        val calendar = Calendar.getInstance()
        today = UserManager.getInstance().user?.userId + "_" + calendar.get(Calendar.YEAR) +
                "-" + (calendar.get(Calendar.MONTH) + 1) + "-" +
                calendar.get(Calendar.DAY_OF_MONTH)
        back.click {
            finish()
        }
        rules.click {
            BottleMoreDialog().show()
        }
        // The sheet calls back with a list type and a refresh flag; refresh resets paging to 1 so
        // the next success replaces the list, and pg picks the list: 0 for received bottles,
        // anything else for thrown ones.
        myBottleSheet = MyBottleSheetDialog(this, myBottlesList) { pg, refresh ->
            if (refresh) {
                myBottleListPage = 1
            }
            loadMyBottleList(pg)
        }
        // Only the bottom inset is used, as padding for the sheet, and the insets are returned
        // unchanged.
        root.fixInsetsByListener { _, _, insets ->
            val insetsValue = WindowInsetsHelper.getInsetsValue(insets)
            myBottleSheet.setPadding(insetsValue.bottom)
            insets
        }
        bottleThrow.click {
            throwBottle()
        }
        bottlePickUp.click {
            pickBottle()
        }
        bottleMine.click {
            if (showAnim) {
                return@click
            }
            myBottleSheet.show(requestMyBottleState)
        }
        // All four sources feed one redraw, so every counter and the beach banner update when any
        // single value changes.
        BadgeManager.getInstance().badgeLiveData.observe(this) {
            refreshCount()
        }
        BottleBadgeManger.getInstance().beachCount.observe(this) {
            refreshCount()
        }
        BottleBadgeManger.getInstance().pickCount.observe(this) {
            refreshCount()
        }
        BottleBadgeManger.getInstance().throwCount.observe(this) {
            refreshCount()
        }
        initData()
        initAnimationListener()
        EventBusHelper.register(this)
    }

    /**
     * Loads page one of received bottles, places the sea bottles and asks for the beach count,
     * whose answer arrives through the observed beachCount.
     */
    private fun initData() {
        loadMyBottleList(0)
        setSeaBottles()
        BottleBadgeManger.getInstance().requestBeachCount()
    }

    /**
     * A pick is three chained Lottie views. Stage one plays and on its end starts stage two. Stage
     * two keeps looping while the request is pending; at each repeat it checks tempPickResult, and
     * once an answer is in it is cancelled and stage three plays. So stage three starts at the
     * next loop boundary after the response, not at once.
     */
    private fun initAnimationListener() {
        bottlePickUpAnimViewOne.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                showAnim = true
            }

            override fun onAnimationEnd(animation: Animator) {
                bottlePickUpAnimViewOne.gone()
                secondPickUpAnim()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        bottlePickUpAnimViewTwo.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                showAnim = true
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
                bottlePickUpAnimViewTwo.gone()
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Any non-zero result, success or error, ends the wait.
                if (tempPickResult != 0) {
                    bottlePickUpAnimViewTwo.cancelAnimation()
                    endPickUpAnim()
                }
            }

        })
        bottlePickUpAnimViewThree.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                showAnim = true
            }

            // The view is hidden and showAnim cleared one second later. A sea bottle is removed
            // now, whatever the outcome: the tapped one if the pick began from a bottle, otherwise
            // a random one.
            override fun onAnimationEnd(animation: Animator) {
                LifecycleHandler(this@DriftBottleActivity).postDelayed({
                    bottlePickUpAnimViewThree.gone()
                    showAnim = false
                }, 1000L)
                // Nothing is on screen, so there is nothing to remove.
                if (seaBottles.isEmpty()) {
                    return
                }
                if (clickBottle != null) {
                    clickBottle?.let { clickView ->
                        seaBottles.remove(clickView)
                        clickView.clearAnimation()
                        root.removeView(clickView)
                    }
                    // Once the last bottle is gone, a fresh set of five is laid out only while
                    // picks remain.
                    if (seaBottles.isEmpty()) {
                        val pickCount = BottleBadgeManger.getInstance().pickCount.value ?: 0
                        if (pickCount > 0) {
                            setSeaBottles()
                        }
                    }
                } else {
                    // The index is drawn from 0 until size, so with three bottles left it is 0, 1
                    // or 2.
                    val removeView = if (seaBottles.size > 1) {
                        val randomIndex = (0 until seaBottles.size).random()
                        seaBottles.removeAt(randomIndex)
                    } else {
                        seaBottles.removeAt(0)
                    }
                    removeView.clearAnimation()
                    root.removeView(removeView)
                    if (seaBottles.isEmpty()) {
                        val pickCount = BottleBadgeManger.getInstance().pickCount.value ?: 0
                        if (pickCount > 0) {
                            setSeaBottles()
                        }
                    }
                }
                // Reset so that a pick started from the button next time removes a random bottle.
                clickBottle = null
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }

    /**
     * The sea bottle that started the current pick, or null when it was started from the pick
     * button.
     */
    private var clickBottle: ImageView? = null
    private fun pickBottle(ivBottle: ImageView? = null) {
        // This is cleared before the remaining early returns, so a rejected tap never leaves a
        // stale view for the stage-three handler to remove.
        if (showAnim) {
            return
        }
        clickBottle = null
        // Picking requires a previous throw; the dialog opens the compose screen with request code
        // 10001, which onActivityResult handles.
        if (!BottleBadgeManger.getInstance().hadThrow()) {
            val title = string(R.string.bottle_throw_first)
            val ok = string(R.string.bottle_throw_now)
            CustomAlertDialog(
                this, content = title, leftBtnText = ok, leftAction = {
                    go("/tabAppCenter/postDraftBottle", this, 10001)
                }
            ).show()
            return
        }
        // A missing count is treated as 0, so picks are refused until the badge manager has
        // published a value; non-gold users go to upgrade, gold users see the limit dialog.
        val pickCount = BottleBadgeManger.getInstance().pickCount.value ?: 0
        if (pickCount < 1) {
            val user = UserManager.getInstance().user
            if (user == null || !user.isGold) {
                goUpgrade {}
                return
            }
            val err = string(R.string.bottle_pick_limit)
            CustomAlertDialog(
                this, content = err, leftBtnText = "GOT IT", leftAction = {}
            ).show()
            return
        }
        // Set here as well as in stage one's start callback, so a second tap during startup is
        // ignored. The animation and the request start together.
        showAnim = true
        tempPickResult = 0
        clickBottle = ivBottle
        startPickUpAnim()
        ApiService.api.searchBottle()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                // Success spends one pick locally and shows the result after 1.5 seconds, while
                // the animation plays out.
                tempPickResult = 1
                savePickCount()
                LifecycleHandler(this).postDelayed({
                    showPickResultDialog(it)
                }, 1500L)
            }, {
                tempPickResult = 2
                // Error code 30007005 gets a delayed "Blank bottle" toast; other errors toast the
                // message at once. No pick is spent on either.
                if (it.code == 30007005) {
                    LifecycleHandler(this).postDelayed({
                        ToastUtils.textToast("Blank bottle")
                    }, 1500L)
                } else {
                    ToastUtils.textToast(it.message)
                }
            }))
    }

    /**
     * Beach pick: no animation, a loading wrapper instead. The beach count drops on success and on
     * code 30007005, but not on other errors.
     */
    private fun pickBottleFromBeach() {
        ApiService.api.searchBottle(fromBeach = 1)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                showPickResultDialog(it)
                BottleBadgeManger.getInstance().decreaseBeachCount()
                refreshCount()
            }, {
                if (it.code == 30007005) {
                    BottleBadgeManger.getInstance().decreaseBeachCount()
                    refreshCount()
                } else {
                    ToastUtils.textToast(it.message)
                }
            }))
    }

    private fun showPickResultDialog(draftBottleEntity: DraftBottleEntity) {
        BottleResultDialog(draftBottleEntity).show()
    }

    /**
     * The left button opens the reply screen with this bottle. The right one plays the throw
     * animation at once and asks the server to drop the bottle, removing it from the loaded list
     * only if that succeeds.
     */
    fun dropPickBottle(draftBottleEntity: DraftBottleEntity) {
        val dropInfo = string(R.string.bottle_drop_title)
        val dropDesc = string(R.string.bottle_drop_content)
        val leftBtn = string(R.string.bottle_drop_reply)
        val rightBtn = string(R.string.bottle_drop_ok)
        CustomAlertDialog(
            this, title = dropInfo, content = dropDesc,
            leftBtnText = leftBtn, rightBtnText = rightBtn,
            leftAction = {
                go("/tabAppCenter/draftReply") {
                    withSerializable("key_bottle_draft", draftBottleEntity)
                }
            },
            rightAction = {
                throwBottleAnim()
                ApiService.api.loseBottle(draftBottleEntity.bottleId)
                    .compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber(
                        this,
                        onSuccessListener = {
                            myBottlesList.remove(draftBottleEntity)
                        },
                        onErrorListener = {
                            ToastUtils.textToast(it.message)
                        })
                    )
            }
        ).show()
    }

    /**
     * Redraws on return, so counts changed on other screens show up.
     */
    override fun onResume() {
        super.onResume()
        refreshCount()
    }

    /**
     * A null throw or pick value leaves its view as it was; the new-message counter is hidden at
     * zero; the beach banner is redrawn last.
     */
    private fun refreshCount() {
        val throwCount = BottleBadgeManger.getInstance().throwCount.value
        if (throwCount != null) {
            contThrow.visible(throwCount > 0)
            contThrow.text = throwCount.toString()
        }
        val pickCount = BottleBadgeManger.getInstance().pickCount.value
        if (pickCount != null) {
            contPick.visible(pickCount > 0)
            contPick.text = pickCount.toString()
        }

        val badgeEntity = BadgeManager.getInstance().badgeLiveData.value
        val newBottleCount = badgeEntity?.newDriftCount ?: 0
        if (newBottleCount == 0) {
            contNew.gone()
        } else {
            contNew.text = newBottleCount.toString()
            contNew.visible()
        }

        refreshBeachBottle()
    }

    /**
     * Lays out five bottles, one per fifth of the screen width, starting 30px in from each slot. A
     * start less than one base width from the right edge moves left by a base width, and none
     * starts before 30px. On a 1080px screen the starts are 30, 246, 462, 678 and 894.
     */
    private fun setSeaBottles() {
        // Only the list is emptied; the callers refill only at startup or after every bottle view
        // has been removed from root.
        seaBottles.clear()
        val randomXList = mutableListOf<Int>()
        val screenWidth = ScreenUtil.getScreenWidth()
        val bottlesCount = 5
        val step = screenWidth / bottlesCount
        // Five bottom margins are shuffled, so each bottle gets a different height.
        val randomBottleViewYPosList =
            mutableListOf(0, dp2Px(30), dp2Px(60), dp2Px(90), dp2Px(110)).shuffled()
        val baseBottleWidth = dp2Px(50)
        for (i in 0 until bottlesCount) {
            var x = step * i + 30
            if (screenWidth - x < baseBottleWidth) {
                x -= baseBottleWidth
            }
            if (x < 30) {
                x = 30
            }
            randomXList.add(x)
        }
        for (i in 0 until bottlesCount) {
            // At a density of 3, a margin of 0 gives (1 + 330/2400) × 150 ≈ 170px, and the top
            // margin of 330 gives exactly 150px.
            val randomY = randomBottleViewYPosList[i]
            // Bottles lower on screen (closer to the viewer) are drawn larger
            val bottleWidth =
                ((1 + (dp2Px(110) - randomY) / dp2Px(800).toFloat()) * baseBottleWidth).toInt()
            val imageView = ImageView(this).apply {
                setImageResource(R.drawable.bottles_on_sea)
                layoutParams = ConstraintLayout.LayoutParams(bottleWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        topToTop = root.id
                        startToStart = root.id
                        bottomToBottom = root.id
                        marginStart = randomXList[i]
                        bottomMargin = randomY
                    }
                // The raised translationZ draws bottles above the other children of root.
                translationZ = 200f
                val bottleAnim = AnimationUtils.loadAnimation(this@DriftBottleActivity, com.ralrofen.common.R.anim.sea_bottle_anim)
                // The bob animation repeats forever and reverses each cycle, so it swings back and
                // forth.
                bottleAnim.repeatCount = Animation.INFINITE
                bottleAnim.repeatMode = Animation.REVERSE
                startAnimation(bottleAnim)
                // Passing this view lets stage three remove exactly the tapped bottle.
                click {
                    pickBottle(this)
                }
            }
            seaBottles.add(imageView)
            root.addView(imageView)
        }
    }

    /**
     * Decrements the local count and redraws; the server value is not re-read.
     */
    private fun saveThrowCount() {
        BottleBadgeManger.getInstance().decreaseThrowCount()
        refreshCount()
    }

    private fun savePickCount() {
        BottleBadgeManger.getInstance().decreasePickCount()
        refreshCount()
    }

    /**
     * Next page to request: set back to 1 on a sheet refresh and advanced after each successful
     * load.
     */
    var myBottleListPage = 1
    /**
     * Passed to the sheet in initView, so changes here are what the sheet shows after updateData.
     */
    var myBottlesList = mutableListOf<DraftBottleEntity>()
    private val seaBottles = mutableListOf<ImageView>()
    /**
     * Type 0 loads received bottles, any other value thrown ones. Thrown items get owner, receiver
     * and icon fields from the current user, which must be logged in because of the !!.
     */
    private fun loadMyBottleList(type: Int) {
        requestMyBottleState = 0
        val observable = if (type == 0) {
            ApiService.api.myBottleList(myBottleListPage)
        } else {
            ApiService.api.myThrownBottleList(myBottleListPage)
        }
        observable.compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    onSuccessListener = {
                        if (type == 1) {
                            val user = UserManager.getInstance().user!!
                            for (item in it) {
                                item.ownerId = user.userId
                                item.ownerUsername = user.username
                                item.receiverUsername = user.username
                                val entity = DraftBottlePhotoEntity().apply {
                                    url = user.avatar
                                }
                                item.bottleIcon = entity
                            }
                        }
                        if (myBottleListPage == 1) {
                            myBottlesList.clear()
                        }
                        myBottleListPage++
                        myBottlesList.addAll(it)
                        requestMyBottleState = 1
                        myBottleSheet.updateData(true)
                    },
                    onErrorListener = {
                        requestMyBottleState = 2
                        if (myBottleListPage == 1) {
                            // A failed first page also empties the list before the sheet is told
                            // of the error.
                            myBottlesList.clear()
                        }
                        myBottleSheet.updateData(false)
                        ToastUtils.textToast(it.message)
                    },
                    onCompleteListener = {

                    }
                )
            )
    }

    /**
     * The banner text is singular for 1 ("1 bottle washed ashore on the beach.") and plural above
     * 1 ("3 bottles ..."). Both the icon and the text start a beach pick.
     */
    private fun refreshBeachBottle() {
        val beachCount = BottleBadgeManger.getInstance().beachCount.value ?: 0
        if (beachCount > 0) {
            val info = if (beachCount > 1) "$beachCount bottles" else "$beachCount bottle"
            newBottleBeach.text = "$info washed ashore on the beach."
            bottleBeach.visible()
            bottleBeachArrow.visible()
            newBottleBeach.visible()
            newBottleBeachCount.text = beachCount.toString()
            newBottleBeachCount.visible()
            bottleBeach.click {
                pickBottleFromBeach()
            }
            newBottleBeach.click {
                pickBottleFromBeach()
            }
        } else {
            bottleBeach.gone()
            bottleBeachArrow.gone()
            newBottleBeach.gone()
            newBottleBeachCount.gone()
        }
    }

    /**
     * Finds the loaded bottle with the same relevanceId and takes its unseen count off the
     * new-drift badge; an unparsable count skips only that step. An update moves the new entity to
     * the top; any other event type removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DraftBottleEvent) {
        val index = myBottlesList.indexOfFirst {
            it.relevanceId == event.draftBottleEntity.relevanceId
        }
        if (index > -1) {
            val draftBottleEntity = myBottlesList[index]
            try {
                deleteNewMessageCount(draftBottleEntity.unSeeCnt.toInt())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            if (event.type == "type_draft_update") {
                myBottlesList.removeAt(index)
                myBottlesList.add(0, event.draftBottleEntity)
            } else {
                myBottlesList.removeAt(index)
            }
            myBottleSheet.updateData(true)
        }
    }

    /**
     * For a blocked user, every bottle whose otherId matches is removed one by one, rescanning
     * from the start each time and refreshing the sheet after each removal, until none is left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (event.isBlocked == 1) {
            while (true) {
                val index = myBottlesList.indexOfFirst {
                    it.otherId == event.userId
                }
                if (index <= -1) {
                    break
                }
                val draftBottleEntity = myBottlesList[index]
                try {
                    deleteNewMessageCount(draftBottleEntity.unSeeCnt.toInt())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                myBottlesList.removeAt(index)
                myBottleSheet.updateData(true)
            }
        }
    }

    /**
     * Clamps at zero: a badge of 2 minus 5 unseen sets 0.
     */
    private fun deleteNewMessageCount(deleteNum: Int) {
        val badgeEntity = BadgeManager.getInstance().badgeLiveData.value
        val newChatCount = (badgeEntity?.newDriftCount ?: 0) - deleteNum
        BadgeManager.getInstance().changeValueBadges(if (newChatCount >= 0) newChatCount else 0, "newDriftCount")
    }

    /**
     * 10001 is the compose screen started by throwBottle or the throw-first dialog; only RESULT_OK
     * counts as a throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            saveThrowCount()
            throwBottleAnim()
        }
    }

    /**
     * Same gate as a pick: a running animation returns, and no throws left sends non-gold users to
     * upgrade and shows gold users the limit dialog.
     */
    private fun throwBottle() {
        if (showAnim) {
            return
        }
        val throwCount = BottleBadgeManger.getInstance().throwCount.value ?: 0
        if (throwCount < 1) {
            val user = UserManager.getInstance().user
            if (user == null || !user.isGold) {
                goUpgrade {}
                return
            }
            val title = string(R.string.bottle_throw_limit)
            CustomAlertDialog(
                this, content = title, leftBtnText = "GOT IT", leftAction = {}
            ).show()
            return
        }
        go("/tabAppCenter/postDraftBottle", this, 10001)
    }

    /**
     * showAnim goes true when the throw animation starts and false when it ends, when the view is
     * hidden again.
     */
    private fun throwBottleAnim() {
        bottleThrowAnimView.visible()
        bottleThrowAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                showAnim = true
            }

            override fun onAnimationEnd(animation: Animator) {
                bottleThrowAnimView.gone()
                showAnim = false
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        bottleThrowAnimView.playAnimation()
    }

    private fun startPickUpAnim() {
        bottlePickUpAnimViewOne.visible()
        bottlePickUpAnimViewOne.playAnimation()
    }

    private fun secondPickUpAnim() {
        bottlePickUpAnimViewTwo.visible()
        bottlePickUpAnimViewTwo.playAnimation()
    }

    /**
     * A result of 2 plays a failure animation. The draw covers 0 to 4 inclusive: 1, 2 and 3 pick
     * their own animation, while 0 and 4 both fall to the fourth, so it plays twice as often.
     */
    private fun endPickUpAnim() {
        if (tempPickResult == 1) {
            bottlePickUpAnimViewThree.setAnimation(ANIM_PICK_SUCCESS)
        } else {
            val random = (0..4).random()
            val animName = when (random) {
                1 -> ANIM_PICK_FAILED_ONE
                2 -> ANIM_PICK_FAILED_TWO
                3 -> ANIM_PICK_FAILED_THREE
                else -> ANIM_PICK_FAILED_FOUR
            }
            bottlePickUpAnimViewThree.setAnimation(animName)
        }
        bottlePickUpAnimViewThree.visible()
        bottlePickUpAnimViewThree.playAnimation()
    }

    /**
     * Unregistered before super, so no event handler runs during teardown.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * Lottie asset file names for stage three of the pick animation.
     */
    companion object {
        const val ANIM_PICK_FAILED_ONE = "fishing_beike.json"
        const val ANIM_PICK_FAILED_TWO = "fishing_haixing.json"
        const val ANIM_PICK_FAILED_THREE = "fishing_pangxie.json"
        const val ANIM_PICK_FAILED_FOUR = "fishing_shuimu.json"
        const val ANIM_PICK_SUCCESS = "fishing_three.json"
    }

    /**
     * Shows a picked bottle with name, avatar and text. The avatar is the receiver's anonymous
     * icon when the user owns the bottle and the receiver is anonymous, the owner's anonymous icon
     * when the user does not own it and the owner is anonymous, and the loaded bottle icon
     * otherwise. Reply opens the reply screen and drop hands off to dropPickBottle, both
     * dismissing the dialog. While the sheet shows type 0, the bottle is put at the top of the
     * loaded list when the dialog is created.
     */
    inner class BottleResultDialog(private val bottleEntity: DraftBottleEntity) :
        Dialog(this@DriftBottleActivity, com.ralrofen.common.R.style.MasonAppTheme_Dialog) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            LayoutInflater.from(context).inflate(R.layout.bottle_pick_result_dialog, null, false).apply {
                setContentView(this)
                findViewById<TextView>(R.id.name).text = bottleEntity.otherName
                val avatar = findViewById<ImageView>(R.id.avatar)
                when {
                    bottleEntity.isSelfOwner && bottleEntity.receiverAnonymous == "1" -> {
                        avatar.setImageResource(bottleEntity.receiverAnonymousIcon)
                    }
                    !bottleEntity.isSelfOwner && bottleEntity.ownerAnonymous == "1" -> {
                        avatar.setImageResource(bottleEntity.ownerAnonymousIcon)
                    }
                    else -> {
                        avatar?.load(bottleEntity.bottleIcon?.url, "option_circle")
                    }
                }
                findViewById<TextView>(R.id.content).text = bottleEntity.descr
                findViewById<View>(R.id.replay).click {
                    go("/tabAppCenter/draftReply") {
                        withSerializable("key_bottle_draft", bottleEntity)
                    }
                    dismiss()
                }
                findViewById<View>(R.id.drop).click {
                    dropPickBottle(bottleEntity)
                    dismiss()
                }
                if (myBottleSheet.bottleType == 0) {
                    myBottlesList.add(0, bottleEntity)
                }
            }
        }
    }

    /**
     * Shows the four rule tips joined into one text; it closes on OK, on the back key or on a
     * touch outside.
     */
    inner class BottleMoreDialog : Dialog(this@DriftBottleActivity, com.ralrofen.common.R.style.MasonAppTheme_Dialog) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            LayoutInflater.from(context).inflate(R.layout.bottle_more_dialog, null, false)
                .apply {
                    findViewById<TextView>(R.id.tips).text =
                        string(R.string.bottle_tip1) + string(R.string.bottle_tip2) +
                                string(R.string.bottle_tip3) + string(R.string.bottle_tip4)
                    findViewById<View>(R.id.ok).click {
                        dismiss()
                    }
                    setContentView(this)
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                }
        }
    }
}
