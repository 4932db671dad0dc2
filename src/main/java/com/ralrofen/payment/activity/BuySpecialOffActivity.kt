/*
 * Sells a special-offer coin pack through Google Play billing and reports the result back to the
 * app. The base payment activity drives the flow through the overrides here: getSkus supplies
 * product ids, onAddSku turns each loaded product into a display row, and verifyPurchase receives
 * a purchase. A purchase goes to the server for checking, is then consumed, and finally a
 * special-offer state is published and a success dialog closes the screen. queryHistoryOrder
 * collects existing subscription and in-app purchases and passes coin purchases to handlePurchase.
 * The EventBus registration made in initView is released in onDestroy.
 */
package com.ralrofen.payment.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.ralrofen.common.data.entity.PaymentPlanEntity
import com.ralrofen.common.data.entity.SpecialOfferEntity
import com.ralrofen.common.event.PaySuccessEvent
import com.ralrofen.common.manager.SpecialOfferManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.payment.R
import com.ralrofen.payment.dialog.BuySpecialOfferSuccessDialog
import com.ralrofen.payment.modle.SkuShowTextBean
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Coin purchase screen that closes on a PaySuccessEvent, on dismissal of the success dialog, or
 * when stillPay sends the user to the upgrade page.
 */
class BuySpecialOffActivity : BasePaymentActivity() {

    private val mLoadingView: DataLoadingView by bind(R.id.loadingView)

    /**
     * Coin counts indexed like the loaded products; with a single entry, onAddSku builds a row
     * only for index 0.
     */
    private var coinCount = intArrayOf(1)

    /**
     * Ignores the plan and returns the comma-separated ids from a string resource, in resource
     * order.
     */
    override fun getSkus(paymentPlan: PaymentPlanEntity): MutableList<String> {
        val skus = getString(R.string.google_play_special_off_skus)

        return skus.split(",").toMutableList()
    }

    override fun getLoadingView(): DataLoadingView {
        return mLoadingView
    }

    override fun initView() {
        super.initView()
        UltimateBarX.with(this).transparent().light(true).applyStatusBar()
        initListener()
        // Registered here so paySuccessEvent receives events until the matching unregister in
        // onDestroy.
        EventBusHelper.register(this)
    }

    private fun initListener() {
        findViewById<View>(R.id.ivBack).click {
            finish()
        }
        findViewById<View>(R.id.tvBuy).click {
            toBuyGooglePlay(getCurrentSelectItem())
        }
        findViewById<View>(R.id.tvUpgrade).click {
            goUpgrade()
        }
    }

    /**
     * The list is not used here; the loading view simply switches to its content.
     */
    override fun initPayView(dataList: List<SkuShowTextBean>) {
        mLoadingView.apply {
            showContentView()
        }
    }

    /**
     * Left empty, so no cancel alert appears on this screen.
     */
    override fun showCancelPaymentAlert(content: String) {

    }

    override fun queryHistoryOrder() {
        // The INAPP query starts only inside the SUBS callback, so the loop sees both lists
        // merged; the response codes br and br1 are not checked.
        getBillingClient()?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { br, purchaseList ->
            val mergedPurchaseList = mutableListOf<Purchase>()
            mergedPurchaseList.addAll(purchaseList)
            getBillingClient()?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build())
            { br1, purchases ->
                mergedPurchaseList.addAll(purchases)
                lifecycleScope.launch(Dispatchers.Main) {
                    for (i in mergedPurchaseList.indices) {
                        val mp1 = mergedPurchaseList[i]
                        // Only the first product id of each purchase is tested for the substring
                        // "coin".
                        if (mp1.products.isNotEmpty() && mp1.products[0].contains("coin")) {
                            handlePurchase(mp1)
                        }
                    }
                }
            }
        }
    }

    override fun onAddSku(details: ProductDetails, index: Int) {
        // Indices without a coin count get no row, which also keeps coinCount[index] in bounds.
        if (index >= coinCount.size) {
            return
        }
        val skuShowTextBean = SkuShowTextBean()
        details.oneTimePurchaseOfferDetails?.let {
            val originalPrice = it.formattedPrice
            // Micros to currency units, e.g. 4990000 micros gives 4.99.
            var price = it.priceAmountMicros / 1000000f

            var amount = it.priceCurrencyCode
            // The USD currency code is shown with the shorter US label.
            if (amount == string(R.string.label_USD)) {
                amount = string(R.string.label_US)
            }
            val sku = details.productId
            skuShowTextBean.sku = sku
            skuShowTextBean.isSub = details.productType.equals(ITEM_TYPE_SUBS, true)
            skuShowTextBean.coinCount = coinCount[index]
            // Percentage saved per coin against the cheapest product's unit price: for a cheapest
            // unit price of 2.00 and a row price of 15.00 for 10 coins, (2.00 - 1.50) / 2.00 * 100
            // gives 25.
            val save = (getMinPrice() / coinCount[getMinPriceIndex()] - price / coinCount[index]) / (getMinPrice() / coinCount[getMinPriceIndex()]) * 100f
            // A bool resource can remove the save text entirely.
            skuShowTextBean.paySave = if (boolean(this, com.ralrofen.common.R.bool.free_wording_remove)) {
                ""
            } else {
                String.format(
                    getString(com.ralrofen.payment.R.string.payment_item_save),
                    save,
                    "%"
                )
            }
            skuShowTextBean.paySumPrice = String.format(
                getString(com.ralrofen.payment.R.string.payment_item_unit_sum_price),
                "$amount ${findUnit(originalPrice)}",
                price
            )
            skuShowTextBean.price = price
            skuShowTextBean.unit = findUnit(originalPrice)
            // Reference price, meaning what this many coins would cost at the cheapest unit price.
            skuShowTextBean.originalPrice = String.format(
                getString(com.ralrofen.payment.R.string.payment_item_unit_sum_price),
                "$amount ${findUnit(originalPrice)}",
                getMinPrice() / coinCount[getMinPriceIndex()] * coinCount[index]
            )
            // A 30-coin row starts selected and is tagged most popular, and a 50-coin row is
            // tagged best value.
            if (skuShowTextBean.coinCount == 30) {
                skuShowTextBean.isSelect = true
                setCurrentSelectItem(index)
                skuShowTextBean.topTip = getString(com.ralrofen.payment.R.string.label_most_popular)
            } else if (skuShowTextBean.coinCount == 50) {
                skuShowTextBean.topTip = getString(com.ralrofen.payment.R.string.label_best_value)
            }
            getSkuShowList().add(skuShowTextBean)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_special_off
    }

    /**
     * 验证支付:
     */
    override fun verifyPurchase(purchase: Purchase?) {
        if (purchase == null) {
            return
        }
        val sku = if (purchase.products.size > 0) purchase.products[0] else ""
        // The server checks the purchase first, and consumption happens only after it succeeds.
        ApiService.api.verifyCoinPurchase(
            purchase.packageName,
            purchase.orderId,
            sku, purchase.purchaseToken
        )
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(onSuccess = {
                subscribe.dispose()
                //卡成功
                consumePurchase(purchase)
            }, onFailed = {
                if (it.code == ErrorCode.ERROR_VERIFY_ANDROID_PAYMENT_REPEATED.code && loopCount < 5) {
                    loopCount++
                } else {
                    subscribe.dispose()
                    ToastUtils.textToast(it.message)
                    dismissLoading()
                }
            }))
    }

    /**
     * Consuming the one-time product lets it be bought again.
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        getBillingClient()?.consumeAsync(consumeParams,
            ConsumeResponseListener { billingResult, _purchaseToken ->
                dealWithConsumeResponse(purchase, billingResult)
            })
    }

    private fun dealWithConsumeResponse(purchase: Purchase, result: BillingResult) {
        // Only an OK result hides loading and publishes the offer state.
        if (result.responseCode == BillingResponseCode.OK) {
            val productIdStr = if (purchase.products.size > 0) purchase.products[0] else ""
            getMSku().forEachIndexed { _, sku ->
                if (sku == productIdStr) {
                }
            }
            dismissLoading()
            // LiveData.value must be set on the main thread, so the update and the dialog run on
            // Dispatchers.Main.
            lifecycleScope.launch(Dispatchers.Main) {
                // Marks the special offer as used, with 5 coins and canBuy false, for observers of
                // SpecialOfferManager.
                val data = SpecialOfferEntity()
                data.specialOffer = true
                data.coins = 5
                data.canBuy = false
                SpecialOfferManager.getInstance().getSpecialOffLiveData().value = data
                showBuySuccessDialog()
            }
        }
    }

    private fun showBuySuccessDialog() {
        BuySpecialOfferSuccessDialog(this).run {
            // Closing the success dialog also closes this screen.
            setOnDismissListener {
                finish()
            }
            show()
        }
    }

    /**
     * Sends the user to the upgrade page and closes this screen.
     */
    override fun stillPay() {
        goUpgrade()
        finish()
    }

    /**
     * Any PaySuccessEvent closes this screen, handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(event: PaySuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        EventBusHelper.unregister(this)
    }
}
