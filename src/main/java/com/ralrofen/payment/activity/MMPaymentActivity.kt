/*
 * Runs a subscription paywall screen: it picks store product ids from a payment plan, turns each
 * loaded product into a display row, and shows the rows with a feature banner, a half-price promo
 * strip and a member-count line. getSkus sets moth and paymentType, and onAddSku later reads moth
 * by the same index, so onAddSku depends on getSkus having run first. initPayView builds the list
 * and then starts the banner, promo and member-count setup. The chosen row's position is kept in
 * currentSelectItem. Both continue buttons and the back dialog buy that product.
 */
package com.ralrofen.payment.activity

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R as CommonR
import com.ralrofen.common.data.entity.AppMemberEntity
import com.ralrofen.common.data.entity.PaymentPlanEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.manager.AppMemberManager
import com.ralrofen.common.manager.BadgeManager
import com.ralrofen.common.manager.CardDataManger
import com.ralrofen.common.manager.PaymentPlanManager
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.widget.PaymentCircleIndicator
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.numThousandthDivision
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.payment.R
import com.ralrofen.payment.adapter.PaymentBannerMMAdapter
import com.ralrofen.payment.adapter.PaymentItemAdapter
import com.ralrofen.payment.adapter.PaymentItemMMAdapter
import com.ralrofen.payment.modle.PaymentBannerBean
import com.ralrofen.payment.modle.SkuShowTextBean
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import it.sephiroth.android.library.tooltip.Tooltip
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.roundToInt

class MMPaymentActivity : BasePaymentActivity() {

    /**
     * True when more than three rows are shown. It switches to the vertical list layout and, in
     * showPaymentContent, to the bottom continue button instead of the inline one.
     */
    private var isMMType: Boolean = false
    /**
     * How many times initView has run, counting this time. It is kept in shared preferences so the
     * count survives restarts.
     */
    private var openCount = 0

    private val mLoadingView: DataLoadingView by bind(R.id.loadingView)
    private val rvPayment: RecyclerView by bind(R.id.rvPayment)
    private val tvRenew: TextView by bind(R.id.tvRenew)
    private val tvOffer: TextView by bind(R.id.tvOffer)
    private val halfPriceLayer: Layer by bind(R.id.halfPriceLayer)
    private val tvMemberCount: TextView by bind(R.id.tvMemberCount)
    private val tvSubTip: TextView by bind(R.id.tvSubTip)
    private val tvContinue: TextView by bind(R.id.tvContinue)
    private val tvBottomContinue: TextView by bind(R.id.tvBottomContinue)
    private val flBottomContinue: View by bind(R.id.flBottomContinue)

    private lateinit var mAdapter: BaseQuickAdapter<SkuShowTextBean, BaseViewHolder>

    /**
     * bannerIcon, bannerTitle, bannerContent and bannerTypeList are parallel arrays. initBanner
     * walks bannerIcon's indices and reads the other three at the same index, so all four must
     * keep the same length and order.
     */
    var bannerIcon = intArrayOf(
        R.drawable.icon_banner_message,
        R.drawable.icon_banner_fav,
        R.drawable.icon_banner_swipe,
        R.drawable.icon_banner_search,
        R.drawable.icon_banner_pin,
        R.drawable.icon_banner_chat,
        R.drawable.icon_upgrade_banner_more,
    )

    var bannerTitle = intArrayOf(
        CommonR.string.label_banner_title_message,
        CommonR.string.label_banner_title_fave,
        CommonR.string.label_banner_title_like,
        CommonR.string.label_banner_title_search,
        CommonR.string.label_banner_title_pin,
        CommonR.string.label_banner_title_chat,
        CommonR.string.label_banner_title_more
    )

    var bannerContent = intArrayOf(
        CommonR.string.label_banner_content_message,
        CommonR.string.label_banner_content_fave,
        CommonR.string.label_banner_content_like,
        CommonR.string.label_banner_content_search,
        CommonR.string.label_banner_content_pin,
        CommonR.string.label_banner_content_chat,
        CommonR.string.label_banner_content_more
    )

    var bannerTypeList: Array<String> = arrayOf(
        "PAYMENT_BANNER_INDEX_MESSAGE",
        "PAYMENT_BANNER_INDEX_ADMIRERS",
        "PAYMENT_BANNER_INDEX_SPARK",
        "PAYMENT_BANNER_INDEX_FILTER",
        "PAYMENT_BANNER_INDEX_VIDEO",
        "PAYMENT_BANNER_INDEX_REMATCH",
        "PAYMENT_BANNER_INDEX_MORE_FEATURE",
    )

    /**
     * Filled only by initBanner, which appends and never clears it, so pages would build up if
     * initBanner ran more than once.
     */
    private var paymentBannerList: MutableList<PaymentBannerBean> = mutableListOf()

    private val paymentBanner: Banner<PaymentBannerBean, BannerAdapter<PaymentBannerBean, RecyclerView.ViewHolder>> by bind(R.id.paymentBanner)
    /**
     * Position of the banner page whose type matches bannerType. It stays 0 when nothing matches.
     */
    private var bannerIndex = 0
    /**
     * Months per price tier in display order, where -1 marks the weekly tier. getSkus replaces
     * this default, and onAddSku looks up each product's tier by index.
     */
    private var moth = intArrayOf(12, 6, 3, 1)
    /**
     * Tier labels in the same order as moth. getSkus always replaces both arrays together.
     */
    private var paymentType = arrayOf("12_Months", "6_Months", "3_Months", "1_Month")

    override fun getLayoutId() = R.layout.activity_payment_mm

    override fun initView() {
        super.initView()
        toolbar.left(CommonR.drawable.icon_back).click {
            onBackPressed()
        }
        initSubTip()
        initListener()

        // The first open stores 1, because a missing value defaults to 0.
        openCount = SharedPreferenceUtil.get("key_open_payment_count_(user_id)", 0) + 1
        SharedPreferenceUtil.put("key_open_payment_count_(user_id)", openCount)
    }

    private fun initSubTip() {
        val red = color(CommonR.color.text_theme)
        // SubTipSpanAction receives the theme color and this activity to build the styled
        // subscription tip text.
        tvSubTip.buildSpannableString(SubTipSpanAction(red, this))
    }

    /**
     * Builds the banner pages from the parallel arrays. The video page is dropped unless
     * need_video_chat is set. The "fave" page is swapped for a "see everyone who liked you" page
     * once the liked-me list has at least three entries. After that it opens the page whose type
     * matches bannerType.
     */
    private fun initBanner() {
        bannerIcon.forEachIndexed { index, data ->
            val isNeedVideo = boolean(CommonR.bool.need_video_chat)
            if (isNeedVideo || bannerTypeList[index] != "PAYMENT_BANNER_INDEX_VIDEO") {
                val bean = PaymentBannerBean()
                bean.content = string(bannerContent[index])
                bean.title = string(bannerTitle[index])
                bean.icon = bannerIcon[index]
                bean.bannerType = bannerTypeList[index]
                bean.upgradeType = 3
                // The fave page is found by comparing the resolved title text, not by its
                // bannerType.
                if (string(CommonR.string.label_banner_title_fave) == bean.title) {
                    val list = CardDataManger.getInstance().likedMeList
                    val isAdd = list.size >= 3
                    if (isAdd) {
                        val rightUpgradeBannerBean = PaymentBannerBean()
                        rightUpgradeBannerBean.bannerType = "PAYMENT_BANNER_INDEX_FAV_ALL"
                        rightUpgradeBannerBean.upgradeType = 1
                        rightUpgradeBannerBean.content = string(CommonR.string.label_upgrade_banner_like_content)
                        val badgeBean = BadgeManager.getInstance().badgeLiveData.value
                        val likeMeCount = badgeBean?.likedMe ?: 0
                        // A count above 1 gets the plural title with thousands separators. A count
                        // of 0 or 1 uses the single-like title with the plain number.
                        val str = if (likeMeCount > 1)
                            String.format(string(CommonR.string.label_upgrade_banner_like_title), likeMeCount.numThousandthDivision())
                        else
                            String.format(string(CommonR.string.label_upgrade_banner_one_like_title), likeMeCount.toString())
                        rightUpgradeBannerBean.title = str
                        paymentBannerList.add(rightUpgradeBannerBean)
                    }
                    // The plain fave page appears only when the liked-all page was not added, so
                    // exactly one of the two is shown.
                    if (!isAdd)
                        paymentBannerList.add(bean)
                } else {
                    paymentBannerList.add(bean)
                }
            }
        }
        paymentBanner.addBannerLifecycleObserver(this)
        paymentBanner.setAdapter(PaymentBannerMMAdapter(this, paymentBannerList))
        paymentBanner.setIndicator(PaymentCircleIndicator(this))
        paymentBannerList.forEachIndexed { index, paymentBannerBean ->
            if (paymentBannerBean.bannerType == bannerType)
                bannerIndex = index
        }
        // The banner is given bannerIndex + 1 as its position while the indicator gets
        // bannerIndex, so the two are one apart. The jump happens only when that shifted position
        // is below itemCount. For example, with six pages and a match at index 2, the banner is
        // set to 3 and the indicator to 2.
        val isFilter = bannerIndex + 1 < paymentBanner.itemCount
        if (isFilter) {
            paymentBanner.setCurrentItem(bannerIndex + 1, false)
            paymentBanner.indicator.onPageSelected(bannerIndex)
        }
    }

    private fun initListener() {
        val ivQuestion = findViewById<View>(R.id.ivQuestion)
        ivQuestion.click {
            val content = String.format(string(R.string.label_half_price_notice_three), string(CommonR.string.app_name))
            // The three notice strings are joined with HTML line breaks for the tooltip text. The
            // third string has the app name filled in.
            val notice = string(R.string.label_half_price_notice_one) +
                    "<br />" + string(R.string.label_half_price_notice_two) +
                    "<br />" + content
            // The tooltip closes on any touch, consuming that touch, or after 100000 ms. Its width
            // is capped at 300 dp.
            Tooltip.make(
                this,
                Tooltip.Builder(101)
                    .anchor(ivQuestion, Tooltip.Gravity.BOTTOM)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 100000)
                    .maxWidth(300.dp2Px())
                    .text(notice)
                    .withArrow(true)
                    .withOverlay(false)
                    .withStyleId(CommonR.style.ToolTipLayoutDefaultStyle_Default)
                    .build()
            ).show()
        }

        tvContinue.click {
            toBuyGooglePlay(currentSelectItem)
        }

        tvBottomContinue.click {
            toBuyGooglePlay(currentSelectItem)
        }
    }

    /**
     * Picks product ids in the order 12, 6, 3 and 1 months, skipping empty codes. It uses the
     * promo plan when paymentActivity marks half price, and the regular plan otherwise, where a
     * weekly code is also added and kept in weekSku. It records planId, and promoId for promos
     * only. If no code was found, it falls back to a comma-separated id list from resources.
     * Finally it sizes moth and paymentType to match the list.
     */
    override fun getSkus(paymentPlan: PaymentPlanEntity): MutableList<String> {
        val skus = mutableListOf<String>()
        val isHalfPrice = paymentActivity == "PAYMENT_ACTIVITY_HAS_HALF_PRICE"
        if (isHalfPrice) {
            if (paymentPlan.promoPlan.android.p12mPriceCode.isNotEmpty())
                skus.add(paymentPlan.regularPlan.android.p12mPriceCode)
            if (paymentPlan.promoPlan.android.p6mPriceCode.isNotEmpty())
                skus.add(paymentPlan.promoPlan.android.p6mPriceCode)
            if (paymentPlan.promoPlan.android.p3mPriceCode.isNotEmpty())
                skus.add(paymentPlan.promoPlan.android.p3mPriceCode)
            if (paymentPlan.promoPlan.android.p1mPriceCode.isNotEmpty())
                skus.add(paymentPlan.promoPlan.android.p1mPriceCode)
            planId = paymentPlan.promoPlan.android.planId
            promoId = paymentPlan.promo.promoId
        } else {
            if (paymentPlan.regularPlan.android.p12mPriceCode.isNotEmpty())
                skus.add(paymentPlan.regularPlan.android.p12mPriceCode)
            if (paymentPlan.regularPlan.android.p6mPriceCode.isNotEmpty())
                skus.add(paymentPlan.regularPlan.android.p6mPriceCode)
            if (paymentPlan.regularPlan.android.p3mPriceCode.isNotEmpty())
                skus.add(paymentPlan.regularPlan.android.p3mPriceCode)
            if (paymentPlan.regularPlan.android.p1mPriceCode.isNotEmpty())
                skus.add(paymentPlan.regularPlan.android.p1mPriceCode)
            if (paymentPlan.regularPlan.android.p1wPriceCode.isNotEmpty()) {
                weekSku = paymentPlan.regularPlan.android.p1wPriceCode
                skus.add(weekSku)
            }
            planId = paymentPlan.regularPlan.android.planId
        }
        // The fallback list is used only when every plan code was empty.
        if (skus.size == 0) {
            if (paymentActivity == "PAYMENT_ACTIVITY_HAS_HALF_PRICE")
                skus.addAll(getString(R.string.google_play_half_price_skus).split(","))
            else
                skus.addAll(getString(R.string.google_play_skus).split(","))
        }
        // Three or fewer ids select the 6/3/1 tiers. Otherwise a regular weekly code selects
        // 6/3/1/-1, and its absence selects 12/6/3/1. For example, five regular codes (12, 6, 3, 1
        // months and a week) give moth [6, 3, 1, -1].
        if (skus.size <= 3) {
            moth = intArrayOf(6, 3, 1)
            paymentType = arrayOf("6_Months", "3_Months", "1_Month")
        } else {
            if (paymentPlan.regularPlan.android.p1wPriceCode.isNotEmpty()) {
                moth = intArrayOf(6, 3, 1, -1)
                paymentType = arrayOf(
                    "6_Months",
                    "3_Months",
                    "1_Month",
                    "1_Week",
                )
            } else {
                moth = intArrayOf(12, 6, 3, 1)
                paymentType = arrayOf(
                    "12_Months",
                    "6_Months",
                    "3_Months",
                    "1_Month",
                )
            }
        }
        return skus
    }

    override fun getLoadingView(): DataLoadingView {
        return mLoadingView
    }

    /**
     * More than three rows get a vertical list of item_payment_mm rows. Fewer get a three-column
     * grid of item_payment. Both share the same click handling, which updates the selection.
     */
    override fun initPayView(dataList: List<SkuShowTextBean>) {
        isMMType = dataList.size > 3
        rvPayment.run {
            if (isMMType) {
                mAdapter = PaymentItemMMAdapter(R.layout.item_payment_mm, dataList)
                val manager = LinearLayoutManager(context)
                manager.orientation = RecyclerView.VERTICAL
                layoutManager = manager
                mAdapter.setOnItemClickListener { _, _, position ->
                    selectPaymentItem(position, dataList)
                }
                addLinearItemDecoration(false, topDp = 16.dp2Px())
            } else {
                mAdapter = PaymentItemAdapter(R.layout.item_payment, dataList, false)
                layoutManager = GridLayoutManager(context, 3)
                mAdapter.setOnItemClickListener { _, _, position ->
                    selectPaymentItem(position, dataList)
                }
                addGridItemDecoration(itemHor = 8.dp2Px(), itemVer = 8.dp2Px(), false, isHeaderSpanSize = true)
            }
            adapter = mAdapter
            // Nested scrolling is turned off so the list scrolls together with its parent instead
            // of on its own.
            isNestedScrollingEnabled = false
        }
        // Banner, promo strip and member count are set up only after the list exists, since
        // showPaymentContent needs isMMType.
        initBanner()
        initPaymentPlan(dataList)
        getAppMemberCount()
    }

    /**
     * Turns one loaded product into a display row for tier moth[index]. Indexes past moth are
     * ignored. A product with no subscription offers is also skipped, so skuShowList can end up
     * shorter than the id list.
     */
    override fun onAddSku(details: ProductDetails, index: Int) {
        if (index < moth.size) {
            val bean = SkuShowTextBean()
            val isWeek = moth[index] < 0
            if (isWeek)
                bean.isWeekType = true
            details.subscriptionOfferDetails?.let {
                if (it.isNotEmpty()) {
                    val offerDetails = it[0]
                    // Only the first offer's first pricing phase sets the row price. Micros are
                    // divided by one million, so 59990000 becomes 59.99.
                    val phasesData = offerDetails.pricingPhases.pricingPhaseList[0].run {
                        formattedPrice to (priceAmountMicros / 1e6f)
                    }
                    val price = phasesData.second
                    val unit = findUnit(phasesData.first)
                    val sumPrice = String.format(getString(R.string.payment_item_unit_sum_price), unit, price)
                    bean.sku = details.productId
                    bean.sub = details.productType.equals(ITEM_TYPE_SUBS, true)
                    bean.payTime = String.format(getString(R.string.payment_item), moth[index])
                    bean.month = moth[index]
                    // Per-month price rounded to two decimals. For 59.99 over 6 months: 9.998 ×
                    // 100 = 999.8, which rounds to 1000 and gives 10.0. The weekly tier divides by
                    // -1, and abs keeps the result positive.
                    val aloneStrPrice = abs((price / moth[index] * 100).roundToInt() / 100.0)
                    bean.payMoPrice = getString(R.string.payment_item_mo).format(unit, aloneStrPrice)
                    bean.payMoPriceMMFormat = getString(R.string.payment_item_mo_mm_format).format(unit, aloneStrPrice)
                    if (!bean.isWeekType) {
                        // Percentage saved against getMinPrice() for the same number of months. If
                        // getMinPrice() returned 14.99, a 6-month price of 59.99 would save (89.94
                        // − 59.99) / 89.94 × 100 ≈ 33.3. A zero or negative result shows no
                        // saving.
                        val saved = ((getMinPrice() * moth[index]) - price) / (getMinPrice() * moth[index]) * 100
                        if (saved > 0)
                            bean.paySave = getString(R.string.payment_item_save).format(saved, "%")
                    }
                    val introSales = offerDetails.pricingPhases.pricingPhaseList.filter { ph -> ph.recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING }
                    val regular = offerDetails.pricingPhases.pricingPhaseList.filter { ph -> ph.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
                    // An introductory price is recorded only when the offer has both a
                    // finite-recurring phase and an infinite-recurring one. The first finite phase
                    // supplies the intro price, and activity is marked.
                    if (introSales.isNotEmpty() && regular.isNotEmpty()) {
                        val price1 = introSales[0].priceAmountMicros / 1e6f
                        bean.sumIntroductoryPrice = price1
                        val unit1 = findUnit(introSales[0].formattedPrice)
                        bean.introductoryPrice = introSales[0].formattedPrice
                        bean.introductorySumPrice = getString(R.string.payment_item_unit_sum_price).format(unit1, price1)
                        bean.activity = true
                    }

                    bean.paySumPrice = sumPrice
                    bean.price = price
                    bean.unit = unit
                    // moth[1] is checked first, so a row matching both moth[1] and moth[0] is
                    // labelled "most popular".
                    when {
                        bean.month == moth[1] -> {
                            bean.topTip = getString(R.string.label_most_popular)
                        }
                        bean.month == moth[0] -> {
                            bean.topTip = getString(R.string.label_best_value)
                        }
                    }
                    // The 3-month tier starts selected, and its index becomes currentSelectItem.
                    // With no 3-month tier, currentSelectItem stays at whatever value it already
                    // had.
                    if (bean.month == 3) {
                        bean.select = true
                        currentSelectItem = index
                    }
                    skuShowList.add(bean)
                }
            }
        }
    }

    /**
     * Clears every select flag before setting one, so exactly one row stays highlighted. The whole
     * list is redrawn, and the position is kept for the purchase buttons.
     */
    private fun selectPaymentItem(position: Int, dataList: List<SkuShowTextBean>) {
        dataList.forEach { it.select = false }
        dataList[position].select = true
        mAdapter.notifyDataSetChanged()
        currentSelectItem = position
    }

    /**
     * Uses the cached member info when foundYears is non-zero, and otherwise requests it. A failed
     * request passes an empty AppMemberEntity, which hides the count but still reveals the
     * content.
     */
    private fun getAppMemberCount() {
        val appMemberEntity = AppMemberManager.getInstance().appMemberLiveData.value
        if (appMemberEntity != null && appMemberEntity.foundYears != 0)
            showPaymentContent(appMemberEntity)
        else
            AppMemberManager.getInstance().requestAppMemberInfo(this, {
                showPaymentContent(it)
            }, {
                showPaymentContent(AppMemberEntity())
            })
    }

    private fun showPaymentContent(appMember: AppMemberEntity) {
        if (appMember.foundYears != 0) {
            // memberCount must be a plain integer string, because Integer.parseInt throws
            // otherwise. For example, "1234567" is shown as "1,234,567".
            val count = DecimalFormat("#,###").format(Integer.parseInt(appMember.memberCount))
            val since = string(CommonR.string.setting_about_copyRight_since)
            tvMemberCount.text = string(R.string.payment_note_with_count).format(count, since)
            tvMemberCount.visible(true)
        } else {
            tvMemberCount.visible(false)
        }
        // This is the point where loading ends, whether the count was shown or hidden. It also
        // decides which continue button is visible.
        mLoadingView.showContentView()
        tvContinue.visible(!isMMType)
        flBottomContinue.visible(isMMType)
    }

    /**
     * Shows the half-price strip while a half-price promo is running and has not been bought.
     * promoItem is the total price of the last row with an introductory price, and stays empty if
     * there is none. The remaining time is refreshed on every plan update.
     */
    private fun initPaymentPlan(dataList: List<SkuShowTextBean>) {
        var promoItem = ""
        dataList.forEach {
            if (it.sumIntroductoryPrice > 0) {
                promoItem = it.paySumPrice
            }
        }
        PaymentPlanManager.getInstance().paymentPlanLiveData.observe(this) {
            if (PaymentPlanManager.getInstance().isHalfPricePromoing() && !PaymentPlanManager.getInstance().hasBuyHalfPrice()) {
                halfPriceLayer.visible()
                tvRenew.text = string(R.string.label_half_price_renew_tip).format(promoItem)
                tvOffer.text = string(R.string.label_offer_ends_in).format(DateUtils.secToTime(it.promo.remainingTime))
            } else {
                halfPriceLayer.gone()
            }
        }
    }

    /**
     * Accessors that let the shared payment logic read or replace the tier arrays that getSkus
     * fills.
     */
    override fun getMoth(): IntArray {
        return moth
    }

    override fun setMoth(moth: IntArray) {
        this.moth = moth
    }

    override fun getPaymentType(): Array<String> {
        return paymentType
    }

    override fun setPaymentType(paymentType: Array<String>) {
        this.paymentType = paymentType
    }

    /**
     * Shows a confirm dialog instead of leaving right away. The message depends on
     * me_has_feedback. "Not now" runs the normal back handling, while "Continue" buys the row at
     * currentSelectItem.
     */
    override fun onBackPressed() {
        // 弹窗提示
        val content: String = if (boolean(CommonR.bool.me_has_feedback)) {
            string(R.string.payment_close_dialog_content_support)
        } else {
            string(R.string.payment_close_dialog_content)
        }
        CustomAlertDialog(
            this, message = content,
            leftBtnWord = string(CommonR.string.not_now),
            rightBtnWord = string(R.string.label_CONTINUE),
            leftBtnTextColor = CommonR.color.color_666666,
            rightBtnTextColor = CommonR.color.text_theme,
            leftBtnTextSize = 15,
            rightBtnTextSize = 15,
            leftBtnAction = {
                super.onBackPressed()
            },
            rightBtnAction = {
                toBuyGooglePlay(currentSelectItem)
            }
        ).show()
    }
}
