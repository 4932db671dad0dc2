/*
 * Shows a two-tab privilege screen (premium and free) with a toolbar title that counts the premium
 * items, an upgrade button, and analytics events tagged with the user's payment status. initView
 * drives everything in a fixed order. readList must run first because the title reads
 * goldDataList.size. Titles and fragments are then filled before the pager binds them to the
 * indicator. The activity registers with the event bus in initView and unregisters in onDestroy,
 * and a PaySuccessEvent closes the screen.
 */
package com.ralrofen.user.activity

import android.content.res.TypedArray
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.event.PaySuccessEvent
import com.ralrofen.common.extend.bindTitle2Indicator
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.R
import com.ralrofen.user.fragment.AuthorityFreeFragment
import com.ralrofen.user.fragment.AuthorityGoldForNoPurchaseFragment
import com.ralrofen.user.model.AuthorityItemBean
import com.shizhefei.view.indicator.FixedIndicatorView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthorityForNotGoldActivity : BaseActivity() {

    private val fivTop: FixedIndicatorView by bind(R.id.tl_top)
    private val vpContent: ViewPager2 by bind(R.id.vp_content)
    private val btUpgrade: Button by bind(R.id.bt_upgrade)
    private val btBack by bind<ImageView>(R.id.bt_back)

    /**
     * fragments and titles are parallel lists: titles[i] labels fragments[i] in the indicator.
     */
    private val fragments = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    /**
     * readList replaces this list, and only its size is read, for the toolbar title.
     */
    private var goldDataList = ArrayList<AuthorityItemBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_authority_for_not_gold
    }

    override fun initView() {
        // Must come before the toolbar title is built, or the count shown would be 0.
        readList()
        with(toolbar) {
            left(com.ralrofen.common.R.drawable.icon_back).click { finish() }
            center(
                text = string(R.string.string_my_premium_for_gold, goldDataList.size),
                textColorId = com.ralrofen.common.R.color.text_theme,
                maxLines = 2
            )
        }
        initFragments()
        initViewPager()
        initListener()
        // Without this registration paySuccessEvent is never delivered; it is paired with
        // unregister in onDestroy.
        EventBusHelper.register(this)
        AnalysisHelper.logEvent("My_Privilege_Page_View", mapOf("type" to getPaymentStatus()))
    }

    /**
     * Builds the analytics "type" label from the current user, with missing fields falling back to
     * 0 or false, so a null user yields "Never premium". Example: lastPayWay 3 and status 5 gives
     * "ON HOLD", lastPayWay 3 with a status outside 3, 13, 5 and 6 gives "Premium auto-on", and
     * lastPayWay 1 with isGold true gives "Premium non-android".
     */
    private fun getPaymentStatus(): String {
        var ret: String
        val userEntity = UserManager.getInstance().getUser()
        val status = userEntity?.googlePlayNotifyStatus ?: 0
        val payWay = userEntity?.lastPayWay ?: 0
        val isGold = userEntity?.isGold ?: false

        ret = when {
            // Pay way is checked before isGold, so a gold user whose pay way is 3 gets a status
            // label instead of "Premium non-android".
            payWay == 3 -> {
                when (status) {
                    3 -> "Premium auto-off"
                    13 -> "Expired"
                    5 -> "ON HOLD"
                    6 -> "Grace period"
                    else -> "Premium auto-on"
                }
            }
            isGold -> "Premium non-android"
            else -> "Never premium"
        }
        return ret
    }

    private fun initListener() {
        btBack.click { finish() }
        btUpgrade.click {
            goUpgrade(type = "MY_Privilege_Upgrade_Now")
            // The status is recomputed on each tap, so it reflects the user at that moment.
            AnalysisHelper.logEvent("My_Privilege_Button_Touch", mapOf("type" to getPaymentStatus()))
        }
    }

    /**
     * Adding order sets tab order: premium is index 0 and free is index 1.
     */
    private fun initFragments() {
        titles.add(getString(com.ralrofen.common.R.string.label_premium))
        fragments.add(AuthorityGoldForNoPurchaseFragment())

        titles.add(getString(R.string.free))
        fragments.add(AuthorityFreeFragment())
    }

    private fun initViewPager() {
        val isSwitch = intent.getBooleanExtra("SHOW_GOLD_PARAM", false)
        vpContent.bindTitle2Indicator(fivTop, titles, fragments, supportFragmentManager, lifecycle,
            com.ralrofen.common.R.color.text_theme, com.ralrofen.common.R.color.color_999999, R.layout.item_tab_authority, textSize = 15,
            fontId = com.ralrofen.libs.R.font.hind_semibold,
            indicatorColorId = com.ralrofen.common.R.color.color_666666,
            backgroundColorId = com.ralrofen.common.R.color.color_f6f6f6,
            isScrollable = false
        )
        // Index 0 is the premium tab added first in initFragments.
        if (isSwitch) vpContent.currentItem = 0
    }

    /**
     * Reads the title and content arrays by the same index, so the content array needs at least as
     * many entries as the title array. Each item whose feature flag is off is skipped with
     * continue. Items that pass every check are still dropped if their title is null or empty.
     */
    private fun readList() {
        goldDataList = ArrayList()
        val tids: TypedArray = resources.obtainTypedArray(R.array.authority_item_title)
        val cids: TypedArray = resources.obtainTypedArray(R.array.authority_item_content)
        for (i in 0 until tids.length()) {
            val title: String? = tids.getString(i)
            val content: String? = cids.getString(i)
            // The certified-me item is hidden only when income verification is not required and
            // the user counts as female; a missing user passes gender 0 to isFemale.
            if (string(R.string.authority_item_title_certified_me) == title && !boolean(
                    com.ralrofen.common.R.bool.app_need_verify_income
                ) && TypeConfig.getInstance().isFemale(
                    UserManager.getInstance()
                        .getUser()?.gender ?: 0
                )
            ) {
                continue
            }
            if (!boolean(com.ralrofen.common.R.bool.need_chat_room) && string(R.string.authority_item_title_chat_room) == title) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.need_video_chat) && string(R.string.authority_item_title_video) == title) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.has_bottle_draft) && title.equals(
                    string(
                        R.string.authority_item_title_draft_bottle
                    ), true)
            ) {
                continue
            } else if (!(boolean(com.ralrofen.common.R.bool.new_live_support) && !boolean(
                    com.ralrofen.common.R.bool.free_live_support
                )) && title.equals(
                    string(R.string.authority_item_title_live_support)
                )
            ) {
                // the live support item is kept only when new live support is on and it is not free
                continue
            } else if (string(R.string.authority_item_title_live_std_counsellor) == title && !boolean(
                    com.ralrofen.common.R.bool.need_live_std_tag
                )
            ) {
                continue
            } else if (string(R.string.authority_item_title_filter_living_with) == title && !boolean(
                    com.ralrofen.common.R.bool.need_living_with
                )
            ) {
                continue
            } else if (string(R.string.authority_item_title_cartoon) == title && !boolean(
                    com.ralrofen.common.R.bool.has_cartoon_feature
                )
            ) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.has_bottle_draft) && title.equals(
                    string(
                        R.string.authority_item_title_draft_bottle
                    ), true)
            ) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.app_has_pattern_lock) && title.equals(
                    string(
                        R.string.authority_item_title_pattern_lock
                    ), true)
            ) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.need_anonymous_chat_room)
                && string(R.string.authority_item_title_anonymous_chats) == title) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.need_anonymous_chat_room)
                && string(R.string.authority_item_title_anonymous_chats) == title) {
                continue
            } else if (!boolean(com.ralrofen.common.R.bool.app_has_chat_background_theme) && title.equals(
                    string(
                        R.string.authority_item_title_select_chat_themes
                    ), true)
            ) {
                continue
            }

            // The bean is built before the empty check, but only beans with a non-empty title
            // reach the list, which excludes nulls from getString.
            val bean = AuthorityItemBean(title, content)
            if (!TextUtils.isEmpty(title)) {
                goldDataList.add(bean)
            }
        }
        // 回收TypedArray
        tids.recycle()
        // Both arrays are recycled only after the loop, since they can't be read afterwards.
        cids.recycle()
    }

    /**
     * Runs on the main thread and closes the page after any successful payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(event: PaySuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the registration made in initView.
        EventBusHelper.unregister(this)
    }
}
