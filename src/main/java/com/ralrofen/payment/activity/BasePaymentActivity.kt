/*
 * Drives a subscription screen in a fixed order: initView builds the billing client, loadPlan
 * fetches the plan and asks the subclass for product ids, connect opens the store, and
 * queryDetails fetches subscriptions and then one-time products before showSkus lets the subclass
 * build the rows. Subclasses supply the product ids, the loading view, each row through onAddSku
 * and the final layout through initPayView. A purchase goes through handlePurchase, which polls
 * verifyPurchase until the server accepts it or the loop gives up. That purchase may come from
 * toBuyGooglePlay or be found unacknowledged at connect time. Store callbacks that touch state are
 * moved to the main thread first, and onDestroy stops polling and closes the store connection.
 */
package com.ralrofen.payment.activity

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.StandInStore
import com.ralrofen.common.data.entity.PaymentPlanEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.PaySuccessEvent
import com.ralrofen.common.manager.PaymentPlanManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.CompPayment
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.payment.R
import com.ralrofen.payment.modle.SkuShowTextBean
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

/**
 * A store screen: the server's payment plan names the products, the store prices them, a pick runs the
 * store's purchase flow and the server verifies what the store says was paid.
 */
abstract class BasePaymentActivity : BaseActivity(), PurchasesUpdatedListener {
    /**
     * The selected row, an index into skuShowList; stillPay retries this row. The JvmName
     * annotations keep the property's accessors from clashing on the JVM with getCurrentSelectItem
     * and setCurrentSelectItem below.
     */
    var currentSelectItem = 0
        @JvmName("selectedIndex") get
        @JvmName("selectIndex") set
    /**
     * Set to a marker when the loaded plan has a half-price promotion running; otherwise it stays
     * empty.
     */
    var paymentActivity = ""
    /**
     * planId and promoId are sent unchanged with every verification request; nothing in this class
     * sets them.
     */
    var planId = ""
    var promoId = ""
    /**
     * The product left out when getMinPriceIndex looks for the cheapest plan.
     */
    var weekSku = ""
    var bannerType = ""
    /**
     * Counts the "repeated" answers the current verify loop has had; handlePurchase resets it.
     */
    var loopCount = 0
    /** The verify loop of the purchase being handled. */
    var subscribe: Disposable = Disposables.disposed()
    /**
     * Filled only by subclasses in onAddSku; the base class clears it and treats an empty list as
     * a failed store.
     */
    val skuShowList = mutableListOf<SkuShowTextBean>()
        @JvmName("shownSkus") get
    /**
     * The plan's product ids in the subclass's order; the index passed to onAddSku and returned by
     * getMinPriceIndex is a position in this list.
     */
    private var mSku = mutableListOf<String>()
    /**
     * Store products of both types, appended as each query succeeds; lookups take the first match
     * by product id.
     */
    private val details = mutableListOf<ProductDetails>()
    private var billingClient: BillingClient? = null

    abstract fun getSkus(paymentPlan: PaymentPlanEntity): MutableList<String>
    abstract fun getLoadingView(): DataLoadingView
    abstract fun initPayView(dataList: List<SkuShowTextBean>)
    abstract fun onAddSku(details: ProductDetails, index: Int)
    open fun getMoth() = intArrayOf()
    open fun setMoth(moth: IntArray) {}
    open fun getPaymentType() = arrayOf<String>()
    open fun setPaymentType(paymentType: Array<String>) {}

    /**
     * Returns the list itself; loadPlan replaces it, so a list held from before a reload is no
     * longer the current one.
     */
    fun getMSku() = mSku
    fun getSkuShowList() = skuShowList
    fun getCurrentSelectItem() = currentSelectItem
    fun setCurrentSelectItem(index: Int) { currentSelectItem = index }
    fun getBillingClient() = billingClient

    override fun initView() {
        bannerType = intent.getStringExtra(CompPayment.Payment.PAYMENT_BANNER_TYPE).orEmpty()
        billingClient = newBillingClient(this, this)
        loadPlan()
    }

    private fun loadPlan() {
        getLoadingView().showLoading()
        // A failed request shows the error view, whose retry starts again from the plan.
        ApiService.api.getPaymentPlanInfo(1, packageName).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                PaymentPlanManager.getInstance().paymentPlanLiveData.value = it
                if (PaymentPlanManager.getInstance().isHalfPricePromoing()) paymentActivity = "PAYMENT_ACTIVITY_HAS_HALF_PRICE"
                // Must be set before connect, since the detail queries read it.
                mSku = getSkus(it)
                connect()
            }, { getLoadingView().showErrorView { loadPlan() } }))
    }

    private fun connect() = billingClient?.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(result: BillingResult) = runOnUiThread {
            // Unacknowledged subscriptions are checked alongside the product queries; any setup
            // failure goes to storeFailed.
            if (result.responseCode == BillingResponseCode.OK) {
                queryHistoryOrder()
                queryDetails(BillingClient.ProductType.SUBS)
            } else storeFailed()
        }

        override fun onBillingServiceDisconnected() = runOnUiThread { storeFailed() }
    })

    /**
     * Shows the error view only while no rows are shown, so a store failure after the list is up
     * is ignored; retry reloads the plan and reconnects.
     */
    private fun storeFailed() {
        if (skuShowList.isEmpty()) getLoadingView().showErrorView { loadPlan() }
    }

    /** Asks the store for the products as subscriptions, then as one-time products. */
    private fun queryDetails(type: String) {
        // Blank ids are dropped; if none remain there is nothing to ask the store for.
        val products = mSku.filter { it.isNotEmpty() }.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        if (products.isEmpty()) return storeFailed()
        billingClient?.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, list ->
            runOnUiThread {
                // A failed query adds nothing but still moves on, so a subscription failure does
                // not block the one-time query.
                if (result.responseCode == BillingResponseCode.OK) details += list
                // SUBS chains to INAPP and INAPP ends in showSkus, so showSkus runs once after
                // each successful setup.
                if (type == BillingClient.ProductType.SUBS) queryDetails(BillingClient.ProductType.INAPP) else showSkus()
            }
        }
    }

    private fun showSkus() {
        skuShowList.clear()
        // Rows follow mSku order and pass their mSku index; ids the store did not return are
        // skipped. For example, mSku [a, b, c] with no details for b gives rows for a and c with
        // indexes 0 and 2.
        mSku.forEachIndexed { i, sku -> details.firstOrNull { it.productId == sku }?.let { onAddSku(it, i) } }
        if (skuShowList.isEmpty()) storeFailed() else initPayView(skuShowList)
    }

    /**
     * Price in currency units: the first pricing phase of the first subscription offer, else the
     * one-time price, else 0; 9,990,000 micros becomes 9.99.
     */
    private fun priceOf(d: ProductDetails) = (d.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros
        ?: d.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L) / 1e6f

    /** Index in the sku list of the cheapest product (the week plan aside), the base of the savings shown. */
    fun getMinPriceIndex() = mSku.indices.filter { mSku[it] != weekSku }
        .minByOrNull { i -> details.firstOrNull { it.productId == mSku[i] }?.let(::priceOf) ?: Float.MAX_VALUE } ?: 0

    /**
     * Price of the product at getMinPriceIndex, or 0 when it has no details. With mSku [week,
     * month, year], weekSku week and prices 9.99 and 59.99, the index is 1 and this returns 9.99;
     * ids without details rank as Float.MAX_VALUE, and with no candidates the index falls back to
     * 0.
     */
    fun getMinPrice() = details.firstOrNull { it.productId == mSku.getOrNull(getMinPriceIndex()) }?.let(::priceOf) ?: 0f

    /** The currency sign or code of a store price such as "$9.99" or "9,99 €". */
    fun findUnit(formattedPrice: String) = formattedPrice.filterNot { it.isDigit() || it == '.' || it == ',' || it.isWhitespace() }

    fun toBuyGooglePlay(index: Int) {
        // The index counts rows in skuShowList, not mSku; an index out of range or a row without
        // details does nothing.
        val d = details.firstOrNull { it.productId == skuShowList.getOrNull(index)?.sku } ?: return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(d)
        // Subscriptions need an offer token, taken from their first offer; one-time products have
        // no subscription offers and send none.
        d.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val result = billingClient?.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        // A null client yields a null result, which also counts as a failure.
        if (result?.responseCode != BillingResponseCode.OK) showCancelPaymentAlert(string(R.string.payment_failed_content))
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) = runOnUiThread {
        when {
            // An OK result with a null purchase list falls through to the failure branch.
            result.responseCode == BillingResponseCode.OK && purchases != null -> purchases.forEach { handlePurchase(it) }
            result.responseCode == BillingResponseCode.USER_CANCELED -> showCancelPaymentAlert(string(R.string.payment_cancel_content))
            else -> showCancelPaymentAlert(string(R.string.payment_failed_content))
        }
    }

    /** Asks the server to verify a paid purchase, again every 2 s while it answers "repeated". */
    fun handlePurchase(purchase: Purchase) {
        // Pending purchases are not verified here.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        showLoading()
        // Disposing first ends any loop still running for an earlier purchase; only the latest
        // purchase keeps polling.
        loopCount = 0
        subscribe.dispose()
        // The first tick fires at once, then every 2 s, and ticks do not wait for the previous
        // answer. Each "repeated" answer adds one to loopCount while it is below 5, so the sixth
        // ends the loop, about 10 s after the first call if answers come back promptly.
        subscribe = Flowable.interval(0, 2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { verifyPurchase(purchase) }
    }

    /** Unpaid or cancelled: says so and offers to try again. */
    open fun showCancelPaymentAlert(content: String) {
        // Continue calls stillPay, which by default reruns the purchase flow for
        // currentSelectItem.
        CustomAlertDialog(this, message = content, leftBtnWord = string(com.ralrofen.common.R.string.not_now),
            rightBtnWord = string(R.string.label_CONTINUE), rightBtnAction = { stillPay() }).show()
    }

    open fun stillPay() = toBuyGooglePlay(currentSelectItem)

    /** Subscriptions paid earlier but never verified are verified now. */
    open fun queryHistoryOrder() {
        // Acknowledgement happens only after the server verifies, so a subscription whose
        // verification never succeeded turns up here again on the next connection and goes through
        // handlePurchase.
        billingClient?.queryPurchasesAsync(com.android.billingclient.api.QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS).build()) { _, list ->
            runOnUiThread { list.filter { !it.isAcknowledged }.forEach { handlePurchase(it) } }
        }
    }

    open fun verifyPurchase(purchase: Purchase?) {
        purchase ?: return
        // The first product id is sent, or an empty string when there is none. On success the loop
        // stops, the purchase is acknowledged with the store, the cached user is marked as a
        // member, PaySuccessEvent is posted and the screen finishes.
        ApiService.api.verifyPurchase(purchase.packageName, purchase.products.firstOrNull().orEmpty(), purchase.purchaseToken, planId, promoId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(onSuccess = {
                subscribe.dispose()
                billingClient?.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
                UserManager.instance.run { getUser()?.let { it.member = 1; setUser(it) } }
                dismissLoading()
                EventBusHelper.post(PaySuccessEvent())
                finish()
            }, onFailed = {
                if (it.code == ErrorCode.ERROR_VERIFY_ANDROID_PAYMENT_REPEATED.code && loopCount < 5) loopCount++
                else {
                    // Any other error code, or a repeated answer once loopCount has reached 5,
                    // stops polling and shows the server's message.
                    subscribe.dispose()
                    ToastUtils.textToast(it.message)
                    dismissLoading()
                }
            }))
    }

    override fun onDestroy() {
        // Stops further ticks before the store connection closes.
        subscribe.dispose()
        billingClient?.endConnection()
        super.onDestroy()
    }

    companion object {
        /**
         * The Billing library's subscription product type string.
         */
        const val ITEM_TYPE_SUBS = BillingClient.ProductType.SUBS
        /** Makes the store client: the store stand-in; tests put a store of their own here. */
        var newBillingClient: (Context, PurchasesUpdatedListener) -> BillingClient = { _, l -> StandInStore(l) }
    }
}
