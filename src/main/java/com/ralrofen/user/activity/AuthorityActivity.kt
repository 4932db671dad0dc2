/*
 * Shows the signed-in user's premium status and a list of premium benefits, and sends taps to the
 * upgrade flow or the Play Store subscription page. initView builds the benefit list from paired
 * resource arrays, filtered by feature flags, before the toolbar title counts the list. It then
 * logs a page-view event whose name depends on the auto-renew test group. Each onResume reloads
 * the profile from the API and stores it in UserManager and userInfo, and loadView then picks
 * which tips and action button to show. The click handlers tell cases apart by comparing view text
 * against string resources, so the texts that loadView chooses decide what a tap does.
 */
package com.ralrofen.user.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.ralrofen.common.R as CommonR
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.user.R
import com.ralrofen.user.adapter.AuthorityAdapter
import com.ralrofen.user.model.AuthorityItemBean

import java.util.ArrayList
import java.util.HashMap

class AuthorityActivity : BaseActivity() {
    private val rootContainer by bind<ConstraintLayout>(R.id.rootContainer)
    private val rvGold by bind<RecyclerView>(R.id.rv_gold)
    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)

    private val ivAvatar by bind<ImageView>(R.id.iv_avatar)
    private val tvInfo by bind<TextView>(R.id.tvInfo)
    private val ivGold by bind<TextView>(R.id.ivGold)
    private val tvTip by bind<TextView>(R.id.tvTip)
    private val tvUserUpgradeStatus by bind<TextView>(R.id.tvUserUpgradeStatus)
    private val tvActionBtn by bind<TextView>(R.id.tvActionBtn)
    private val tvGoldLeftDayTip by bind<TextView>(R.id.tvGoldLeftDayTip)
    private val tvExpiresTip by bind<TextView>(R.id.tvExpiresTip)
    /**
     * Set once in initView and read in initListener, where it selects which analytics event name a
     * renew tap logs.
     */
    private var isInTest: Boolean = false

    /**
     * Filled by readList before it is passed to AuthorityAdapter, and its size is the count shown
     * in the toolbar title.
     */
    private val goldDataList = ArrayList<AuthorityItemBean>()
    /**
     * Assigned only in the profile success callback, and loadView reads it, so loadView must not
     * run before the first successful response or the lateinit access throws.
     */
    private lateinit var userInfo: UserEntity

    override fun getLayoutId(): Int {
        return R.layout.activity_authority
    }

    override fun initView() {
        // readList must run first because the toolbar title below embeds goldDataList.size.
        readList()
        toolbar.left(CommonR.drawable.icon_back).click { finish() }
        toolbar.center(
                string(R.string.string_my_premium_for_gold, goldDataList.size),
                CommonR.color.text_theme,
                maxLines = 2
        )

        rootContainer.setPadding(0, 5.dp2Px(), 0, 0)
        // With no signed-in user, run yields null and the list gets no adapter.
        rvGold.adapter =
                UserManager.getInstance().user?.run {
                    AuthorityAdapter(
                            R.layout.item_authority_gold_in_gold,
                            goldDataList,
                    )
                            .apply {
                                setOnItemClickListener { adapter, view, position ->
                                    UserManager.getInstance().user?.let {
                                        // Only non-premium users are sent to the upgrade flow, so
                                        // a premium user's tap on a benefit does nothing.
                                        if (!it.isGold) {
                                            goUpgrade()
                                        }
                                    }
                                }
                            }
                }
        initListener()
        // Falls back to TabMe when the launching intent carries no source.
        val openFrom: String = intent.getStringExtra("key_open_from")
                ?: "TabMe"
        val param: MutableMap<String, String> = HashMap<String, String>()
        param["type"] = getPaymentStatus()
        param["from"] = openFrom
        val userId = UserManager.getInstance().user?.userId
        // users with an even id are never in the auto-renew test group
        isInTest = !((userId != null) && userId.toInt() % 2 == 0) && boolean(CommonR.bool.app_has_auto_renew_test)
        // Example: userId 7 with the flag on gives isInTest true and logs the name without the
        // _New suffix, while userId 8 gives false and logs the _New name.
        if (isInTest) {
            AnalysisHelper.logEvent("My_Privilege_Page_View", param)
        } else {
            AnalysisHelper.logEvent("My_Privilege_Page_View_New", param)
        }
    }

    /**
     * Reloads the profile on every resume, so the status views are rebuilt after returning from
     * the upgrade flow or the Play Store page.
     */
    override fun onResume() {
        super.onResume()
        requestProfileInfo()
    }

    /**
     * Turns the cached user into an analytics label; with no signed-in user both codes default to
     * 0 and isGold to false, which gives Never premium.
     */
    fun getPaymentStatus(): String {
        val user = UserManager.getInstance().user
        val notifyStatus = user?.googlePlayNotifyStatus ?: 0
        val paymethod = user?.lastPayWay ?: 0
        val isGold = user?.isGold ?: false
        // Only lastPayWay 3 consults the notify status. For example, status 5 gives ON HOLD, and
        // any unlisted status gives Premium auto-on.
        return if (paymethod == 3) {
            when (notifyStatus) {
                3 -> "Premium auto-off"
                5 -> "ON HOLD"
                6 -> "Grace period"
                13 -> "Expired"
                else -> "Premium auto-on"
            }
        } else {
            if (isGold) {
                "Premium non-android"
            } else {
                "Never premium"
            }
        }
    }

    private fun initListener() {
        findViewById<View>(R.id.ivBack).click { finish() }
        // Used only by the reactivate branch below, with the same behaviour as UpgradeClickAction,
        // which serves the expiry-date link in the tip.
        val upgradeClickAction: () -> Any? = {
            goUpgrade(
                    authority = "MY_Privilege_Upgrade_Now"
            )
            AnalysisHelper.logEvent(
                    "My_Privilege_Button_Touch",
                    mapOf("type" to getPaymentStatus())
            )
        }
        tvActionBtn.click {
            // What the button does is read back from its text, which loadView sets to the reactive
            // or renew label; any other text makes the tap do nothing.
            if (tvActionBtn.text == string(R.string.label_reactive)) {
                upgradeClickAction()
            } else if (tvActionBtn.text == string(CommonR.string.label_renew)) {
                goToGoogleSubscriptions()
                // Here the test group logs the _New name, the reverse of the page-view choice in
                // initView.
                if (isInTest) {
                    AnalysisHelper.logEvent(
                            "My_Privilege_Button_Touch_New",
                            mapOf("type" to getPaymentStatus())
                    )
                } else {
                    AnalysisHelper.logEvent(
                            "My_Privilege_Button_Touch",
                            mapOf("type" to getPaymentStatus())
                    )
                }
            }
        }
        tvTip.click {
            // Only the renew-tip text, which loadView sets for test-group users without
            // auto-renew, opens the Play Store; other tip texts are ignored here.
            if (tvTip.text == string(R.string.label_gold_renew_tip)) {
                goToGoogleSubscriptions()
            }
        }
        dataLoading.setErrorClickListener { requestProfileInfo() }
    }

    private fun goToGoogleSubscriptions() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The subscription page address comes from a string resource, and ACTION_VIEW leaves the
        // choice of handling app to the system.
        intent.data = Uri.parse(string(CommonR.string.label_play_store_subscription_url))
        startActivity(intent)
    }

    private fun requestProfileInfo() {
        dataLoading.showLoading()
        // Returns before any request when no user is signed in.
        val userId = UserManager.getInstance().user?.userId ?: return
        ApiService.getApi().getProfileInfo(userId)
                .compose(RxUtil.ioMain())
                .subscribe(
                        HttpResultSubscriber<UserEntity>(
                                this@AuthorityActivity,
                                { entity: UserEntity ->
                                    UserManager.getInstance().user = entity
                                    // Also cached in UserManager, because loadView reads userId
                                    // and remainingDay from UserManager rather than from userInfo.
                                    userInfo = entity
                                    loadView()
                                    dataLoading.showContentView()
                                },
                                { _: ApiException -> dataLoading.showErrorView() }
                        )
                )
    }

    private fun loadView() {
        tvInfo.text = StringUtils.deleteSugar(userInfo.username)
        Glide.with(BaseApplication.gContext)
                .load(userInfo.avatar)
                .transform(CircleCrop())
                .placeholder(CommonR.drawable.svg_man_circle)
                .error(CommonR.drawable.svg_man_circle)
                .into(ivAvatar)
        // There are three states: premium with autoRenew 1 hides all hints, premium without it
        // shows renewal hints, and non-premium shows a tappable expiry date when one exists.
        if (userInfo.isGold) {
            tvUserUpgradeStatus.text = string(R.string.label_active)
            tvUserUpgradeStatus.gone()
            ivGold.gone()
            if (userInfo.autoRenew != 1) {
                val userId = UserManager.getInstance().user?.userId
                // Repeats the test-group rule from initView, using the user just cached by the
                // profile response.
                val inAutoRenewTest = !(userId != null && userId.toInt() % 2 == 0) &&
                        boolean(CommonR.bool.app_has_auto_renew_test)
                // Outside the test group the tip and renew button appear only near expiry. For
                // example, remainingDay 4 shows the day-count tip, 1 or 0 shows the today tip, and
                // 7 hides both.
                if (!inAutoRenewTest) {
                    val remDay = UserManager.getInstance().user!!.remainingDay
                    if (remDay in 2..6) {
                        tvTip.text = string(R.string.label_renew_tip, UserManager.getInstance().user!!.remainingDay)
                        tvTip.visible()
                        tvActionBtn.visible()
                        tvActionBtn.text = string(CommonR.string.label_renew)
                    } else if (remDay <= 1) {
                        tvTip.text = string(R.string.label_renew_tip_today)
                        tvTip.visible()
                        tvActionBtn.visible()
                        tvActionBtn.text = string(CommonR.string.label_renew)
                    } else {
                        tvTip.gone()
                        tvActionBtn.gone()
                    }
                    tvExpiresTip.gone()
                } else {
                    val remDay = UserManager.getInstance().user!!.remainingDay
                    // The test group always shows the days left, the expiry date and the renew
                    // button; fewer than 2 days uses the one-day string.
                    if (remDay < 2) {
                        tvGoldLeftDayTip.text = string(R.string.label_gold_left_1_day_tip, remDay.toString()).uppercase()
                    } else {
                        tvGoldLeftDayTip.text = string(R.string.label_gold_left_day_tip, remDay.toString()).uppercase()
                    }
                    tvGoldLeftDayTip.visible()
                    tvActionBtn.visible()
                    tvActionBtn.text = string(CommonR.string.label_renew)
                    tvUserUpgradeStatus.text = string(R.string.label_canceled)
                    tvUserUpgradeStatus.gone()

                    tvExpiresTip.visible()
                    // expiredDate is multiplied by 1000, so it is held in seconds and formatted
                    // from milliseconds.
                    tvExpiresTip.text =
                            string(
                                    R.string.label_gold_expires_tip,
                                    DateUtils.getSimpleDate(userInfo.expiredDate * 1000)
                            )
                    // This text is what lets a tap on tvTip open the Play Store; the tip's
                    // visibility is not changed here.
                    tvTip.text = string(R.string.label_gold_renew_tip)
                    tvActionBtn.visible()
                    tvActionBtn.text = string(CommonR.string.label_renew)
                }
            } else {
                // With auto-renew on, every hint and the action button are hidden.
                tvTip.gone()
                tvActionBtn.gone()
                tvGoldLeftDayTip.gone()
                tvExpiresTip.gone()
            }
        } else {
            tvUserUpgradeStatus.text = string(R.string.label_expired)
            tvUserUpgradeStatus.gone()
            // This label is the text the action-button handler matches to run the upgrade action.
            tvActionBtn.text = string(R.string.label_reactive)
            ivGold.gone()
            tvActionBtn.gone()
            tvExpiresTip.gone()
            // With expiredDate 0 the tip is hidden; otherwise the formatted date becomes a
            // theme-coloured link that runs UpgradeClickAction.
            if (userInfo.expiredDate != 0L) {
                val content =
                        DateUtils.timeStampToStringSdf14(userInfo.expiredDate * 1000)
                val themeColor = color(CommonR.color.text_theme)
                buildSpannableString(tvTip) {
                    addText(content) {
                        setColor(themeColor)
                        onClick(UpgradeClickAction(this@AuthorityActivity))
                    }
                }
                tvTip.visible()
            } else {
                tvTip.gone()
            }
        }
    }

    private fun readList() {
        // Titles and contents are paired by index across two typed arrays, so both must list items
        // in the same order, and a filtered-out title also skips its content.
        val titleArea = resources.obtainTypedArray(R.array.authority_item_title)
        val contentArea = resources.obtainTypedArray(R.array.authority_item_content)
        val length = titleArea.length()
        for (i in 0 until length) {
            val title = titleArea.getString(i)
            // Each check drops one benefit when its feature flag is off; titles are matched
            // against string resources, and some matches ignore case.
            if (!boolean(CommonR.bool.need_video_chat) &&
                            title == string(R.string.authority_item_title_video)
            ) {
                continue
            }
            if (!boolean(CommonR.bool.has_bottle_draft) &&
                            title.equals(
                                    string(R.string.authority_item_title_draft_bottle),
                                    true
                            )
            ) {
                continue
            }
            if (string(R.string.authority_item_title_certified_me) == title) {
                // Certified-me is dropped only for female users when income verification is off;
                // with no user, gender 0 is passed to the check.
                if (!boolean(CommonR.bool.app_need_verify_income)) {
                    if (TypeConfig.getInstance()
                                    .isFemale(UserManager.getInstance().user?.gender ?: 0)
                    ) {
                        continue
                    }
                }
            }
            if (!boolean(CommonR.bool.need_chat_room) &&
                            string(R.string.authority_item_title_chat_room) == title
            ) {
                continue
            }
            if (!boolean(CommonR.bool.need_live_std_tag) &&
                            string(R.string.authority_item_title_live_std_counsellor) == title
            ) {
                continue
            }
            if (!boolean(CommonR.bool.need_living_with) &&
                            string(R.string.authority_item_title_filter_living_with) == title
            ) {
                continue
            }
            if (!boolean(CommonR.bool.has_cartoon_feature) &&
                            string(R.string.authority_item_title_cartoon) == title
            ) {
                continue
            }
            // 匿名聊天室
            if (!boolean(CommonR.bool.need_anonymous_chat_room) &&
                            string(R.string.authority_item_title_anonymous_chats) == title
            ) {
                continue
            }
            // live support is listed only when it is supported and not free
            if (!(boolean(CommonR.bool.new_live_support) &&
                            !boolean(CommonR.bool.free_live_support)) &&
                            string(R.string.authority_item_title_live_support) == title
            ) {
                continue
            }
            // 图案密码
            if (!boolean(CommonR.bool.app_has_pattern_lock) &&
                            title.equals(
                                    string(R.string.authority_item_title_pattern_lock),
                                    true
                            )
            ) {
                continue
            }
            // 选择聊天主题
            if (!boolean(CommonR.bool.app_has_chat_background_theme) &&
                            title.equals(
                                    string(R.string.authority_item_title_select_chat_themes),
                                    true
                            )
            ) {
                continue
            }
            // Content is read only after every filter has passed.
            val content = contentArea.getString(i)
            val goldBean = AuthorityItemBean(title, content)
            // Empty or null titles are skipped, so blank array entries never reach the list.
            if (!TextUtils.isEmpty(title)) {
                goldDataList.add(goldBean)
            }
        }
        // Both TypedArrays are recycled once read so their resources are released.
        titleArea.recycle()
        contentArea.recycle()
    }
}
