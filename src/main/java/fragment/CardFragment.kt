/*
 * Shows a swipeable stack of user cards and turns swipes and button taps into like, dislike and
 * rewind requests. Batches arrive through the parent-scoped SparkViewModel.cardList.
 * addSpecialCard appends them to cardDataList, which the SwipeCardAdapter also holds, and may
 * insert a likes-me card ("-2") or a dating gallery card ("-3"). The fling listener checks each
 * exit through canSwipeLeft or canSwipeRight, then calls doAction, which sends the request and
 * uses the pending id lists to decide when the rewind button comes back. EventBus is registered in
 * initView and unregistered in onDestroy. Its handler swipes the top card and sets
 * isSelectByOtherPlace, which lets the next exit skip the checks and the request.
 */
package fragment

import adapter.SwipeCardAdapter

import android.app.Dialog
import android.content.res.Configuration
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Layer
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.ralrofen.common.action.VerifyFactor
import com.ralrofen.common.action.needVerify
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.LikeUserResultEntity
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.dialog.ContactBoostDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MatchDialog
import com.ralrofen.common.dialog.UpdateNotificationDialog
import com.ralrofen.common.dialog.VerifyDialog
import com.ralrofen.common.dialog.WinkLimitDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.guide.GuideHelper
import com.ralrofen.common.manager.BoostManager
import com.ralrofen.common.manager.CardDataManger
import com.ralrofen.common.manager.NotificationManager
import com.ralrofen.common.manager.PaymentPlanManager
import com.ralrofen.common.manager.ServiceConfigManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.manager.showedToday
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.UserHelper
import com.ralrofen.common.widget.CircleProgressView
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.dp
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.Flog
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.spark.R

import guide.SwipeCardLeftGuide
import guide.SwipeCardRightGuide
import guide.TapCardProfileGuide

import io.reactivex.Flowable

import kotlin.math.abs
import kotlin.math.absoluteValue

import model.SparkViewModel

import net.SparkApiService

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import widget.CardLikeTipPop
import widget.MissMatchPop
import widget.swipeFlingView.SwipeFlingView

class CardFragment : BaseFragment() {

    private val sfvCard: SwipeFlingView by bind(R.id.sfvCard)
    private val ivVideo: ImageView by bind(R.id.iv_video)
    private val ivLike: ImageView by bind(R.id.ivLike)
    private val ivDislike: ImageView by bind(R.id.ivDislike)
    private val ivRecall: ImageView by bind(R.id.ivRecall)
    private val vAction: View by bind(R.id.vAction)
    private val tvRecallTop: TextView by bind(R.id.tvRecallTop)
    private val tvBoostTip: View by bind(R.id.tvBoostTip)
    private val cpvBoostTime: CircleProgressView by bind(R.id.cpv_time)
    private val ivBoost: ImageView by bind(R.id.ivBoost)

    /**
     * The ViewModel is taken from the parent fragment, so cardList and pastNum are shared with
     * other children of that parent; requireParentFragment throws if this fragment has no parent.
     */
    private val sparkViewModel: SparkViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Indexed by sfvCard.curPositon and by the exit index. It is passed to SwipeCardAdapter, and
     * every addition in addSpecialCard is followed by notifyDataSetChanged.
     */
    private val cardDataList = mutableListOf<ListUserEntity>()
    /**
     * Lazy, so requireContext runs only on first use, which is sfvCard.setAdapter in initView,
     * after the fragment is attached.
     */
    private val swipeAdapter: SwipeCardAdapter by lazy {
        SwipeCardAdapter(requireContext(), cardDataList)
    }

    /**
     * Incremented on each like whose response has matched != 1 and reset to 0 on a match;
     * showBoostTip only acts when it equals exactly 5.
     */
    private var likeCountUntilMatch = 0
    /**
     * lastRecallTime and recalling are set when a rewind request goes out. A finishing dislike
     * brings the rewind button back only if no rewind is in flight and more than 1000 ms have
     * passed.
     */
    private var lastRecallTime = 0L
    private var recalling = false

    private val hiddenDialog: Dialog by lazy { CustomAlertDialog.getHiddenProfileDialog(requireContext()) }
    /**
     * Read from a boolean resource: true shows the video button, false hides it. The boost views
     * start hidden either way.
     */
    private val needVideo by lazy { boolean(com.ralrofen.common.R.bool.spark_need_video) }

    private val lastLocation
        get() = sfvCard.curPositon

    override fun getLayoutResId() = R.layout.fragment_card

    /**
     * Index in cardDataList where the dating gallery card is inserted; it stays -1 until initView
     * computes it, and addSpecialCard skips insertion for any negative value.
     */
    private var insertOffset = -1

    override fun initView(root: View) {
        EventBusHelper.register(this)
        sfvCard.setAdapter(swipeAdapter)
        // Only real users open a profile; a tap on a likes-me or gallery card does nothing.
        sfvCard.setOnItemClickListener { itemPosition: Int, o: Any? ->
            Flog.e("itemPosition=$itemPosition")
            val userEntity = cardDataList[itemPosition]
            if (isRealUser(userEntity.userId)) {
                Flog.e("chat fragment room id-spark: " + userEntity.roomId)
                goProfile(userEntity, from = "Spark")
                AnalysisHelper.logEvent("Discover_Spark_Photo_User_profile")
            }
        }
        sfvCard.setOnSwipeFlingListener(onFlingListener)
        // Computed once per view. With pastNum 5 the gallery card goes to index 15. With pastNum
        // 25 the offset is -5, which fails the 0..size check, so the card is never inserted.
        insertOffset = 20 - sparkViewModel.pastNum
        // Each emission is appended, not replaced. checkShowGuide(true) skips the visibility test
        // here, whereas requestDataList passes isVisible.
        sparkViewModel.cardList.observe(this) {
            addSpecialCard(it)
            checkShowGuide(true)
        }
        // Checks run in order: hidden-profile dialog, the canSwipeRight gate, then needVerify,
        // which wraps the programmatic right swipe.
        ivLike.click {
            if (isHide()) {
                showHiddenDialog()
                return@click
            }
            if (!canSwipeRight()) return@click
            context.needVerify { sfvCard.selectRight() }
        }
        ivDislike.click {
            if (isHide()) {
                showHiddenDialog()
                return@click
            }
            if (!canSwipeLeft()) return@click
            context.needVerify { sfvCard.selectLeft() }
        }

        // Non-gold users are sent to the upgrade screen. Otherwise the previous card is brought
        // back and a cancel request is sent for lastDisLikeUser. onRightCardExit sets that field
        // to null, so a rewind after a like sends no request.
        ivRecall.click {
            if (!UserManager.instance.user!!.isGold()) {
                goUpgrade("PAYMENT_BANNER_INDEX_SPARK", from = "Spark_rewind")
                return@click
            }
            sfvCard.selectComeBackCard(true)
            //doComeBack
            val disLikeUser = CardDataManger.instance.lastDisLikeUser
            disLikeUser?.let {
                doAction(ACTION_TYPE_RECALL, it)
            }
        }
        if (needVideo) {
            initVideo()
            ivVideo.visible()
            cpvBoostTime.gone()
            ivBoost.gone()
            tvBoostTip.gone()
        } else {
            ivVideo.gone()
            cpvBoostTime.gone()
            ivBoost.gone()
            tvBoostTip.gone()
        }
        addHalfPriceListener()
    }

    /**
     * Waits 400 ms. If the fragment is not RESUMED by then, shouldShowGuide is set so onResume
     * retries through checkShowGuide. Finishing the guide stores key_card_has_guild, which makes
     * checkShowGuide return early from then on.
     */
    private fun showGuidePopup() {
        LifecycleHandler(this).postDelayed({
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                activity?.let {
                    GuideHelper.with(it).withLifecycle(this@CardFragment)
                        .addProvider(SwipeCardLeftGuide(null))
                        .addProvider(SwipeCardRightGuide(null))
                        .addProvider(TapCardProfileGuide(null))
                        .setAllDoneCallback {
                            SharedPreferenceUtil.put("key_card_has_guild", true)
                        }.show()
                    shouldShowGuide = false
                }
            } else {
                shouldShowGuide = true
            }

        }, 400)
    }

    /**
     * Grows a round action button with the drag. With progress 0.5 on the like button, abs(6.dp *
     * 0.5) = 3.dp is added to 60.dp. For |progress| <= 0.1, or when the drag points the other way,
     * the button returns to 60.dp. Width and height are set to the same value.
     */
    private fun changeActionButtonSize(view: View, scrollProgressPercent: Float, isPositive: Boolean) {
        val params = view.layoutParams
        val widthAndHeight = (when {
            isPositive -> if (scrollProgressPercent > 0.1) {
                abs(actionButtonExpandSize * scrollProgressPercent).toInt()
            } else 0
            else -> if (scrollProgressPercent < -0.1) {
                abs(actionButtonExpandSize * scrollProgressPercent).toInt()
            } else 0
        } + actionButtonOriginalSize).toInt()
        params.width = widthAndHeight
        params.height = widthAndHeight
        view.layoutParams = params
    }

    /**
     * auto load card data
     */
    private fun autoLoadCardData(index: Int) {
        // pastNum grows on every card exit, whether or not more data is requested. The fetch fires
        // only when index equals size - 10. With 30 cards that is index 20. After new cards are
        // appended the trigger index moves with the size.
        sparkViewModel.pastNum++
        if (index == cardDataList.size - 10) {
            // The search runs only after the config request succeeds; its failure callback is
            // empty. A stored mode of 1 uses searchMap, 2 uses anywhereSearchMap, and any other
            // value sends no request.
            ServiceConfigManager.instance.requestConfig(this, {
                when (SharedPreferenceUtil.get("key_distance_spark_empty", 1L)) {
                    1L -> {
                        requestDataList(CardDataManger.instance.searchMap)
                    }
                    2L -> {
                        requestDataList(CardDataManger.instance.anywhereSearchMap)
                    }
                }

            }, {})
        }
    }

    /**
     * A boolean resource picks the new or old search endpoint. RxUtil.ioMain() switches threads so
     * the result is handled on the main thread.
     */
    private fun requestDataList(searchMap: Map<String?, Any?>) {
        (if (boolean(com.ralrofen.common.R.bool.search_use_new_api)) SparkApiService.api.newSearch(searchMap) else SparkApiService.api.search(searchMap))
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<ListUserEntity>>(this, {
                // An empty result is ignored. A non-empty one is set as the cardList value, and
                // the observer in initView then appends it through addSpecialCard.
                if (it.isNotEmpty()) {
                    sparkViewModel.cardList.value = it as MutableList<ListUserEntity>
                    checkShowGuide(isVisible)
                }
            }, {}, {}))
    }

    private fun checkShowGuide(checkVisible: Boolean) {
        // Does nothing once the guide has been completed or when the caller reports the fragment
        // as not visible.
        if (!checkVisible || SharedPreferenceUtil.get("key_card_has_guild", false)) return
        // Needs a valid top-card position and a top card that is not the likes-me card; a gallery
        // card on top does not block the guide.
        if (cardDataList.isNotEmpty() && sfvCard.curPositon >= 0 && sfvCard.curPositon < cardDataList.size && (cardDataList[sfvCard.curPositon].userId != "-2")) {
            showGuidePopup()
        }
    }

    /**
     * Ensures the dating gallery card is inserted at most once per fragment instance.
     */
    private var hasInserted = false
    private fun addSpecialCard(list: List<ListUserEntity>) {
        // New cards are appended first. With nothing in the list at all, the method returns before
        // inserting special cards or notifying the adapter.
        cardDataList.addAll(list)
        if (cardDataList.isEmpty()) return
        val userEntity = UserManager.instance.user
        // The likes-me card goes to index 0 of the whole list, but only for non-gold users who
        // have pending likes and have not yet seen it. onTopCardViewFinish records that it was
        // seen.
        if (userEntity?.isGold() == false && CardDataManger.instance.likedMeList.isNotEmpty() && !CardDataManger.instance.showedLikesMe()) {//add like me card
            cardDataList.add(0, ListUserEntity(userId = CARD_USER_ID_LIKES_ME))
            sfvCard.setCardVerticalOffset(true)
        }

        if (boolean(com.ralrofen.common.R.bool.need_dating_gallery) &&
            !SharedPreferenceUtil.get("key_has_showed_dating_gallery", false) &&
            ServiceConfigManager.instance.datingGalleryCard != null &&
            !hasInserted
        ) {//add dating gallery card
            val size = cardDataList.size
            // The range includes size, so an offset equal to size appends at the end. With 12
            // cards and an offset of 15 nothing is inserted and hasInserted stays false, so the
            // next batch tries again.
            if (insertOffset in 0..size) {
                cardDataList.add(insertOffset, ListUserEntity(userId = CARD_USER_ID_DATING_GALLERY))
                hasInserted = true
            }
        }
        swipeAdapter.notifyDataSetChanged()
    }

    private fun showHiddenDialog() {
        hiddenDialog.show()
    }

    private fun canSwipeRight(): Boolean {
        // Checks run in order: identity verification, then the bypass for swipes started by
        // onUpdateUserStateEvent, then the like quota, then the verify prompt, and finally the
        // hidden-profile check.
        if (boolean(com.ralrofen.common.R.bool.must_verify_action)) {
            if (!VerifyFactor(context, true).isValid()) {
                context.needVerify(true) {}
                return false
            }
        }

        if (isSelectByOtherPlace) return true
        // Precondition: lastLocation is a valid index into cardDataList.
        val curItem = cardDataList[lastLocation]
        // When the like quota is used up, a limit dialog naming the current card's user is shown
        // and the swipe is refused.
        if (!ServiceConfigManager.instance.canLike()) {
            val upperCase = curItem.username.uppercase()
            WinkLimitDialog(requireContext(), upperCase, 1).show()
            return false
        }
        VerifyDialog.shouldShow(requireContext(), curItem)

        return !isHide()
    }

    private fun canSwipeLeft(): Boolean {
        // The left-swipe version passes no second argument to VerifyFactor. A left swipe is also
        // refused while a selection animation is still running.
        if (boolean(com.ralrofen.common.R.bool.must_verify_action)) {
            if (!VerifyFactor(context).isValid()) {
                context.needVerify {}
                return false
            }
        }

        if (isSelectByOtherPlace) return true
        val curItem = cardDataList[lastLocation]
        val userId = curItem.userId
        return if (sfvCard.isSelectedAnimationRunning) false else !isHide()
    }

    private val onFlingListener = object : SwipeFlingView.OnSwipeFlingListener {
        // Runs when a new card reaches the top. vAction is shown only for the likes-me or gallery
        // cards, and the rewind tip is hidden whenever vAction is shown. Seeing either special
        // card is recorded so addSpecialCard does not insert it again.
        override fun onTopCardViewFinish() {
            val userId = cardDataList[sfvCard.curPositon].userId
            vAction.visible(!isRealUser(userId))
            if (vAction.visibility == View.VISIBLE) tvRecallTop.gone()
            when (userId) {
                CARD_USER_ID_LIKES_ME -> {
                    CardDataManger.instance.showedLikesMe(true)
                    AnalysisHelper.logEvent("Discover_Spark_Likes_me_View")
                }
                CARD_USER_ID_DATING_GALLERY -> {
                    SharedPreferenceUtil.put("key_has_showed_dating_gallery", true)
                }
            }
        }

        override fun canLeftCardExit(): Boolean {
            return canSwipeLeft()
        }

        override fun canRightCardExit(): Boolean {
            return canSwipeRight()
        }

        override fun onAdapterEmpty() {
            // Passes 0 to sparkViewModel.setState when the adapter has no cards left.
            sparkViewModel.setState(0)
        }

        override fun setChildView(childView: View, pos: Int, totalCount: Int) {
            // Children without a layer view are left alone.
            val layer = childView.findViewById<Layer>(R.id.layer) ?: return
            // With totalCount 4: pos 0 gives index 4 (last_1 background), pos 1 gives 3 (last_2),
            // and pos 2 and 3 give 2 and 1 (the default). Any index above 4 keeps its current
            // background.
            val index = totalCount - pos

            when {
                index <= 2 -> layer.background = drawable(R.drawable.shape_spark_item_info_bg)
                index == 3 -> layer.background = drawable(R.drawable.shape_spark_item_info_last_2_bg)
                index == 4 -> layer.background = drawable(R.drawable.shape_spark_item_info_last_1_bg)
            }
        }

        override fun onScroll(selectedView: View, scrollProgressPercent: Float, triggerByTouchMove: Boolean) {
            var topCardView: View = selectedView
            Flog.e("scrollProgressPercent=$scrollProgressPercent")
            val likeImg = topCardView.findViewById<ImageView>(R.id.ivLike)
            val disLikeImg = topCardView.findViewById<ImageView>(R.id.ivDislike)
            if (likeImg != null) {
                // Stamp opacity follows the drag: progress 0.5 gives alpha 127, and anything at or
                // below 0.1 gives 0. The dislike stamp mirrors this for negative progress.
                likeImg.imageAlpha = if (scrollProgressPercent > 0.1) (255 * scrollProgressPercent).absoluteValue.toInt() else 0
            }

            if (disLikeImg != null) {
                disLikeImg.imageAlpha = if (scrollProgressPercent < -0.1) (255 * scrollProgressPercent).absoluteValue.toInt() else 0
            }
            // Only finger drags resize the bottom buttons; programmatic swipes leave them alone.
            if (triggerByTouchMove) {
                changeActionButtonSize(ivLike, scrollProgressPercent, true)
                changeActionButtonSize(ivDislike, scrollProgressPercent, false)
            }

            // Raised from inside the scroll callback, so the hidden dialog is asked to show on
            // every frame past 0.1 while the own profile is hidden and the fragment is resumed.
            if (scrollProgressPercent.absoluteValue > 0.1 &&
                isHide() &&
                lifecycle.currentState == Lifecycle.State.RESUMED
            ) {
                showHiddenDialog()
            }
        }

        override fun onLeftCardExit(view: View?, index: Int, triggerByTouchMove: Boolean) {
            // Paging is checked before the bypass, so programmatic exits still count toward
            // pastNum and can trigger a fetch.
            autoLoadCardData(index)
            // A swipe started by onUpdateUserStateEvent clears the flag here and sends no request.
            if (isSelectByOtherPlace) {
                isSelectByOtherPlace = false
                return
            }
            // index is the position after the exit, so index - 1 is the card that just left.
            if (index > cardDataList.size) return
            Flog.d("onLeftCardExit=" + index + "---" + cardDataList[index - 1].username)
            val userId = cardDataList[index - 1].userId
            if (isRealUser(userId)) {
                // Stored so the rewind button can send a cancel request for this user.
                CardDataManger.instance.lastDisLikeUser = cardDataList[index - 1]
                doAction(ACTION_TYPE_DISLIKE, cardDataList[index - 1])
            }
        }

        override fun onRightCardExit(topCardView: View?, index: Int, triggerByTouchMove: Boolean) {
            autoLoadCardData(index)
            if (isSelectByOtherPlace) {
                isSelectByOtherPlace = false
                return
            }
            Flog.e("onRightCardExit=$index")
            if (index > cardDataList.size) return
            val userId = cardDataList[index - 1].userId
            // A like makes the earlier dislike no longer rewindable.
            CardDataManger.instance.lastDisLikeUser = null
            if (isRealUser(userId)) {
                doAction(ACTION_TYPE_LIKE, cardDataList[index - 1])
            }
        }


        // Resets both bottom buttons to their original size before the card flies out.
        override fun onPreCardExit() {
            changeActionButtonSize(ivDislike, 0f, false)
            changeActionButtonSize(ivLike, 0f, true)
        }
    }

    /**
     * Runs for 4 seconds and hides the rewind tip when it finishes; ticks do nothing.
     */
    private val recallTimer = object : CountDownTimer(4000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            tvRecallTop.gone()
        }
    }

    /**
     * Set by onUpdateUserStateEvent just before it swipes. It makes both swipe checks pass and is
     * cleared by the next exit handler.
     */
    private var isSelectByOtherPlace = false

    /**
     * Logs the action, then sends the matching request. Like and dislike add the user id to a
     * pending list first, and the final subscriber callback uses those lists. Like and dislike
     * also raise the counters on the config LiveData's value by changing that value directly.
     */
    private fun doAction(action: String, item: ListUserEntity) {
        val analysisMap = mapOf("gender_receiver" to TypeConfig.instance.typeGender.getValueByKey(item.gender), "Result" to action)
        AnalysisHelper.logEvent("Discover_Spark_Likes_Dislikes", analysisMap)
        val userId = item.userId
        var single: Flowable<HttpResult<LikeUserResultEntity>>? = null
        when (action) {
            ACTION_TYPE_DISLIKE -> {
                tmpWaitDisLikeList.add(userId)
                single = ApiService.api.unLikeUser(userId, "spark")
                val curSparkInfo = ServiceConfigManager.instance.configLiveDate.value!!
                curSparkInfo.curSparkCnt++
                val user = UserManager.instance.user
                // A non-gold user who dislikes someone marked likedMe == 1 sees a pop-up with that
                // user's avatar, and only while the fragment is added.
                if (user?.isGold() == false && item.likedMe == 1) {
                    context?.takeIf { isAdded() }?.let {
                        MissMatchPop(it, item.avatar).show()
                    }
                }
            }
            ACTION_TYPE_LIKE -> {
                ivRecall.gone()
                tmpWaitLikeList.add(userId)
                showRecallTip(false)
                single = ApiService.api.likeUser(userId, "spark")
                val curLikeInfo = ServiceConfigManager.instance.configLiveDate.value!!
                curLikeInfo.curLikeCnt++
                val curSparkInfo = ServiceConfigManager.instance.configLiveDate.value!!
                curSparkInfo.curSparkCnt++
                val needShow = NotificationManager.needShowNotificationTipsDialog()
                if (needShow.first == "needShow" && isAdded()) {
                    UpdateNotificationDialog(requireContext(), item.username.uppercase(), item.avatar, needShow.second == "showSystemSetting").show()
                }
                // The count is restored in init and saved in onPause. The tip pop-up appears when
                // it reaches exactly 5, so it shows once per stored day.
                swipeRightCount++
                if (swipeRightCount == 5) context?.takeIf { isAdded() }?.let {
                    CardLikeTipPop(it).show()
                }
            }
            ACTION_TYPE_RECALL -> {
                ivRecall.gone()
                recalling = true
                lastRecallTime = System.currentTimeMillis()
                if (tvRecallTop.visibility == View.VISIBLE) tvRecallTop.gone()
                single = ApiService.api.cancelLikeUser(userId, "spark")
            }
            else -> return
        }
        single!!.compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<LikeUserResultEntity>(null, {
                // The success handler does nothing once the fragment is detached or removed or its
                // activity is gone. This also means tmpWaitLikeList is not cleared here in that
                // case.
                if (!isDetached && !isRemoving && activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                    if (it.matched == 1) {
                        MatchDialog(requireContext(), item, "Spark").show()
                        likeCountUntilMatch = 0
                    } else {
                        if (action == ACTION_TYPE_LIKE) likeCountUntilMatch++
                    }
                    if (action == ACTION_TYPE_LIKE) {
                        tmpWaitLikeList.remove(userId)
                        // The event reaches onUpdateUserStateEvent, which only acts if the current
                        // top card has the same userId.
                        EventBusHelper.post(UpdateUserStateEvent(userId, 1))
                    }
                }
            }) {
                // Final callback. A dislike brings the rewind button and tip back only when no
                // like or dislike is still pending, no rewind is in flight, and more than 1000 ms
                // have passed since the last rewind. For example, a rewind at t=0 followed by this
                // callback at t=800 keeps the button hidden.
                if (action == ACTION_TYPE_DISLIKE) {
                    tmpWaitDisLikeList.remove(userId)
                    if (tmpWaitDisLikeList.isEmpty() && tmpWaitLikeList.isEmpty()) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val diff = currentTimeMillis - lastRecallTime
                        if (!recalling && diff > 1000) {
                            ivRecall.visible()
                            showRecallTip(true, item)
                        }
                    }
                } else if (action == ACTION_TYPE_LIKE) {
                    tmpWaitLikeList.remove(userId)
                } else if (action == ACTION_TYPE_RECALL) {
                    recalling = false
                }
            })
    }

    /**
     * User ids whose dislike or like request has not reached the final callback yet.
     */
    private val tmpWaitDisLikeList = mutableListOf<String>()
    private val tmpWaitLikeList = mutableListOf<String>()

    override fun onDestroy() {
        // Matches the register call in initView. Cancelling the timer stops onFinish from touching
        // views after destroy.
        EventBusHelper.unregister(this)
        recallTimer.cancel()
        super.onDestroy()
    }

    private fun showRecallTip(show: Boolean, curUser: ListUserEntity? = null) {
        if (!show) {
            tvRecallTop.gone()
        } else {
            // Non-gold users see the rewind tip every time they dislike someone who liked them.
            // Otherwise the dislike tip is shown once, and a stored flag of "1" suppresses it
            // afterwards. Restarting the timer hides the tip 4 seconds after the latest show.
            if (curUser != null && isRealUser(curUser.userId) && UserManager.instance.user?.isGold() == false && curUser.likedMe == 1) {
                tvRecallTop.visible()
                tvRecallTop.text = string(R.string.tip_rewind)
                recallTimer.cancel()
                recallTimer.start()
            } else if (curUser != null && isRealUser(curUser.userId) && SharedPreferenceUtil.get("KEY_SPARK_DISLIKE_TIP(user_id)", "") != "1") {
                tvRecallTop.visible()
                // A font scale of exactly 1f picks the line-break version of the text.
                tvRecallTop.text = if (UserManager.instance.userSetFontScale == 1f) string(R.string.tip_spark_dislike_line_feed)
                else string(R.string.tip_spark_dislike)
                recallTimer.cancel()
                recallTimer.start()
                SharedPreferenceUtil.put("KEY_SPARK_DISLIKE_TIP(user_id)", "1")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // Runs on the main thread. Nothing happens with an empty adapter or when the top card
        // belongs to another user.
        if (swipeAdapter.isEmpty) return
        if (cardDataList[sfvCard.curPositon].userId == event.userId) {
            // Only the first matching flag acts, checked as liked, blocked, hidden, hidden from
            // search, then matched. Each one sets the bypass before the programmatic swipe so the
            // exit sends no request.
            when {
                event.isLiked == 1 -> {
                    isSelectByOtherPlace = true
                    sfvCard.selectRight()
                }
                event.isBlocked == 1 -> {
                    isSelectByOtherPlace = true
                    sfvCard.selectLeft()
                }
                event.isHidden == 1 -> {
                    isSelectByOtherPlace = true
                    sfvCard.selectLeft()
                }
                event.isHideFormSearch == 1 -> {
                    isSelectByOtherPlace = true
                    sfvCard.selectLeft()
                }
                event.isMatched == 1 -> {
                    isSelectByOtherPlace = true
                    sfvCard.selectRight()
                }
            }
            // The rewind button is hidden whenever the top card matches, even if none of the flags
            // was set.
            ivRecall.gone()
        }
    }

    private val actionButtonOriginalSize = 60.dp
    private val actionButtonExpandSize = 6.dp

    private fun initBoost() {
        // Starts with the normal boost maximum; the observer below switches to the gift maximum
        // while a gift boost is running.
        cpvBoostTime.setMaxProgress(int(com.ralrofen.common.R.integer.normal_boost_max_time))
        ivBoost.click {
            ContactBoostDialog(requireContext(), {
                val userEntity = UserManager.instance.user
                // Gold users with boosts left start one behind a loading indicator, which is
                // hidden by the manager's callback. Non-gold users go to upgrade. Gold users with
                // none left only produce the analytics events.
                if (userEntity?.isGold() == true &&
                    BoostManager.instance.boostLiveData.value?.boostsRemainCount?.let { it > 0 } == true
                ) {
                    activity?.let { act ->
                        showLoading()
                        BoostManager.instance.startBoost(act, this@CardFragment, { hideLoading() })
                    }
                    AnalysisHelper.logEvent("My_My_Boost_Use_Touch", mapOf("from" to "SPARK"))
                    AnalysisHelper.logEvent("Spark_Get_boost_Touch")
                    return@ContactBoostDialog
                }
                if (userEntity?.isGold() == false) {
                    goUpgrade("PAYMENT_BANNER_INDEX_BOOST", from = "Spark_boosts_btn")
                }
                AnalysisHelper.logEvent("My_My_Boost_Use_Touch", mapOf("from" to "SPARK"))
                AnalysisHelper.logEvent("Spark_Get_boost_Touch")

            }).show()
        }
        BoostManager.instance.boostLiveData.observe(this) { boostInfo ->
            val isGold = UserManager.instance.user?.isGold() == true
            // The boost button stays visible for non-gold users and for gold users who have boosts
            // left or one running.
            ivBoost.visible(!isGold || boostInfo.boostsRemainCount > 0 || boostInfo.normalBoostsRemainTime > 0 || boostInfo.giftBoostsRemainTime > 0)
            when {
                // Gift boost time takes priority over normal boost time. While either is running,
                // the button is disabled and padded, and the ring shows the remaining time against
                // that type's maximum.
                boostInfo.giftBoostsRemainTime > 0 -> {
                    ivBoost.setImageResource(R.drawable.icon_boost_spark_loading)
                    ivBoost.isEnabled = false
                    ivBoost.setPadding(dimen(com.ralrofen.common.R.dimen.size_3dp), dimen(com.ralrofen.common.R.dimen.size_3dp), dimen(com.ralrofen.common.R.dimen.size_3dp), dimen(com.ralrofen.common.R.dimen.size_3dp))
                    cpvBoostTime.setCurrentProgress(boostInfo.giftBoostsRemainTime)
                    cpvBoostTime.setMaxProgress(int(com.ralrofen.common.R.integer.gift_boost_max_time))
                    cpvBoostTime.visible()
                }
                boostInfo.normalBoostsRemainTime > 0 -> {
                    ivBoost.setImageResource(R.drawable.icon_boost_spark_loading)
                    ivBoost.isEnabled = false
                    ivBoost.setPadding(dimen(com.ralrofen.common.R.dimen.size_3dp), dimen(com.ralrofen.common.R.dimen.size_3dp), dimen(com.ralrofen.common.R.dimen.size_3dp), dimen(com.ralrofen.common.R.dimen.size_3dp))
                    cpvBoostTime.setCurrentProgress(boostInfo.normalBoostsRemainTime)
                    cpvBoostTime.setMaxProgress(int(com.ralrofen.common.R.integer.normal_boost_max_time))
                    cpvBoostTime.visible()
                }
                else -> {
                    ivBoost.setImageResource(R.drawable.icon_boost_spark)
                    ivBoost.isEnabled = true
                    ivBoost.setPadding(0, 0, 0, 0)
                    cpvBoostTime.gone()
                }
            }
        }
    }

    private fun initVideo() {
        ivVideo.click {
            val user = UserManager.instance.user
            // For gold users, opening chat is refused when the own profile is hidden from the
            // current card's user. The user id of the top card is passed to the chat route.
            if (user?.isGold() == true) {
                if (isHide(false)) {
                    showHiddenDialog()
                    return@click
                }
                val userEntity = cardDataList[sfvCard.curPositon]
                go("/message/messageChat") { withString("user_id", userEntity.userId) }
            } else {
                goUpgrade("PAYMENT_BANNER_INDEX_VIDEO", from = "Spark_video_btn")
            }
        }
    }

    private fun showBoostTip() {
        if (needVideo) return
        // Shown only when the video button is off, after exactly 5 likes without a match, at most
        // once per day, and only while the boost button is visible. It is hidden again after 3
        // seconds.
        if (likeCountUntilMatch == 5 &&
            !showedToday("KEY_SPARK_BOOST_TIP(user_id)") &&
            ivBoost.visibility == View.VISIBLE
        ) {
            tvBoostTip.visible()
            LifecycleHandler(this).postDelayed({
                tvBoostTip.gone()
            }, 3000)
            showedToday("KEY_SPARK_BOOST_TIP(user_id)", true)
        }
    }

    /**
     * @param actionLike true: whether liking the current card needs the own profile unhidden;
     * false: whether the own profile is hidden for the current card's user
     */
    private fun isHide(actionLike: Boolean = true): Boolean {
        // Returns false for an empty list, an out-of-range position or a special card.
        if (cardDataList.isNotEmpty() && cardDataList.size > sfvCard.curPositon) {
            val userEntity = cardDataList[sfvCard.curPositon]
            if (actionLike) return isRealUser(userEntity.userId) && UserHelper.likeActionNeedUnHide(userEntity)
            if (isRealUser(userEntity.userId)) {
                return UserManager.instance.user?.isHideProfileForUser(userEntity) ?: false
            }
        }
        return false
    }

    private var hasInitPayment = false
    private fun addHalfPriceListener() {
        // Each payment plan emission during a half-price or big-save promotion that the user has
        // not bought schedules a check 400 ms later. Only the first check refreshes the cards, and
        // hasInitPayment blocks any later refresh.
        PaymentPlanManager.instance.paymentPlanLiveData.observe(this) {
            if ((PaymentPlanManager.instance.isHalfPricePromoing() || PaymentPlanManager.instance.isBigSavePromoing()) &&
                !PaymentPlanManager.instance.hasBuyHalfPrice()
            ) {
                LifecycleHandler(this).postDelayed({
                    if (!hasInitPayment) {
                        sfvCard.refreshCard()
                    }
                    hasInitPayment = true
                }, 400)
            }
        }
    }

    /**
     * Set when showGuidePopup could not show because the fragment was not resumed; onResume reads
     * it to retry.
     */
    private var shouldShowGuide = false
    /**
     * Right swipes counted for the stored day; onPause writes it to preferences.
     */
    var swipeRightCount = 0
    override fun onPause() {
        super.onPause()
        SharedPreferenceUtil.put("key_card_swipe_right_times", swipeRightCount)
    }

    init {
        // Runs when the fragment is constructed, before any view exists. If the stored day
        // timestamp is today, the saved count is restored. Otherwise the timestamp is reset to now
        // and the count to 0, so the day boundary is measured from the first construction on that
        // day.
        val longLong = SharedPreferenceUtil.get("key_card_swipe_time", 0L)
        swipeRightCount = if (longLong != 0L && DateUtils.isToday(longLong)) {
            SharedPreferenceUtil.get("key_card_swipe_right_times", 0)
        } else {
            SharedPreferenceUtil.put("key_card_swipe_time", System.currentTimeMillis())
            SharedPreferenceUtil.put("key_card_swipe_right_times", 0)
            0
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldShowGuide) {
            checkShowGuide(isVisible)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When newConfig reports keyboardHidden as KEYBOARDHIDDEN_YES, the card stack is redrawn.
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            sfvCard.refreshCard()
        }
    }

    companion object {
        const val ACTION_TYPE_DISLIKE = "ACTION_TYPE_DISLIKE"
        const val ACTION_TYPE_LIKE = "ACTION_TYPE_LIKE"
        const val ACTION_TYPE_RECALL = "ACTION_TYPE_RECALL"
        /**
         * Ids given to inserted special cards so they can be told apart from real users.
         */
        const val CARD_USER_ID_LIKES_ME = "-2"
        const val CARD_USER_ID_DATING_GALLERY = "-3"

        /**
         * Every id other than the two special ones counts as a real user.
         */
        fun isRealUser(userId: String): Boolean {
            return userId !in listOf(CARD_USER_ID_LIKES_ME, CARD_USER_ID_DATING_GALLERY)
        }
    }
}
