/*
 * Shows a three-page banner about the pride badge and lets the user claim or decline the badge.
 * Both choices send the same profile update, which differs only in the gotPrideBadge flag and
 * always includes the current time in seconds. On success the returned user is cached and the
 * screen closes. A claim first posts an event carrying where the screen was opened from and logs
 * an analytics event. A loading indicator is shown before the request and dismissed in the finally
 * callback however the request ends.
 */
package com.ralrofen.user.activity

import android.view.View
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.PrideMonthBannerEntity
import com.ralrofen.common.event.LightUpPrideMonthEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.HttpParam
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.R
import com.ralrofen.user.adapter.PrideMonthBannerAdapter
import com.ralrofen.user.view.LgbtCircleIndicator
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

class PrideMonthActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_pride_month

    private val lgbtBanner by bind<Banner<PrideMonthBannerEntity, PrideMonthBannerAdapter>>(R.id.lgbtBanner)

    private lateinit var prideMonthBannerAdapter: PrideMonthBannerAdapter

    /**
     * This array runs parallel to prideMonthBannerBgList: page i takes its text from index i here
     * and its background from index i there. Both arrays therefore need the same order, and the
     * background list needs at least as many entries.
     */
    private val prideMonthBannerContentList = intArrayOf(
        R.string.label_pride_month_banner_content_one,
        R.string.label_pride_month_banner_content_two,
        R.string.label_pride_month_banner_content_three
    )

    private val prideMonthBannerBgList = intArrayOf(
        R.drawable.icon_pride_month_banner_one,
        R.drawable.icon_pride_month_banner_two,
        R.drawable.icon_pride_month_banner_three
    )

    private val prideMonthBannerList = mutableListOf<PrideMonthBannerEntity>()

    /**
     * Forwarded in LightUpPrideMonthEvent; it falls back to KEY_OPEN_FROM_MAIN when the intent has
     * no KEY_OPEN_FROM extra.
     */
    var openFrom: String = ""

    override fun initView() {
        UltimateBarX.with(this).transparent().light(true).applyStatusBar()
        openFrom = intent.getStringExtra("KEY_OPEN_FROM") ?: "KEY_OPEN_FROM_MAIN"
        initLgbtBanner()
        initListener()
        // This event is logged on every open, and the same event name is logged again when the
        // badge is claimed.
        AnalysisHelper.logEvent("Rainbow_Badge_Claims")
    }

    private fun initListener() {
        findViewById<View>(R.id.tvNotPrideForMe).click {
            actionLgbtMonth()
        }
        findViewById<View>(R.id.tvGetBadge).click {
            actionLgbtMonth(true)
        }
    }

    /**
     * Defaults to declining; only tvGetBadge passes true.
     */
    private fun actionLgbtMonth(lightUp: Boolean = false) {
        showLoading()
        ApiService.api.updateProfile(
            HttpParam.valueOf(
                "user[gotPrideBadge]" to if (lightUp) 1 else 0,
                // Unix time in seconds
                "user[lastPrideBadgePopupTime]" to System.currentTimeMillis() / 1000
            )
        ).compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(this,
                    onSuccess = {
                        UserManager.instance.setUser(it)
                        if (lightUp) {
                            EventBusHelper.post(LightUpPrideMonthEvent(openFrom))
                            AnalysisHelper.logEvent("Rainbow_Badge_Claims")
                            finish()
                        } else {
                            // Declining only closes the screen, with no event or analytics log.
                            finish()
                        }
                    },
                    onFailure = {
                        ToastUtils.textToast(it.message)
                    }, onFinally = {
                        dismissLoading()
                    })
            )
    }

    private fun initLgbtBanner() {
        prideMonthBannerContentList.forEachIndexed { i, res ->
            val prideMonthBannerEntity =
                PrideMonthBannerEntity(prideMonthBannerBgList[i], string(res))
            prideMonthBannerList.add(prideMonthBannerEntity)
        }
        // The adapter is created after the loop, so it starts with all three pages.
        prideMonthBannerAdapter = PrideMonthBannerAdapter(this, prideMonthBannerList)

        // Binds the banner to this activity's lifecycle and attaches the adapter with a
        // CircleIndicator; the following line then sets an LgbtCircleIndicator.
        lgbtBanner.addBannerLifecycleObserver(this)
            .setAdapter(prideMonthBannerAdapter)
            .setIndicator(CircleIndicator(this))
        lgbtBanner.setIndicator(LgbtCircleIndicator(this))
    }
}
