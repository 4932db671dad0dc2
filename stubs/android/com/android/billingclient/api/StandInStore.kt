// Stand-in for the Play store, which this machine does not have: it prices the plan products it is asked
// for from its own price list, and every purchase it takes ends unpaid.
package com.android.billingclient.api

import android.app.Activity

/** The app's store: prices the plan products; a purchase is paid only where test code says so ([bought]). */
open class StandInStore(private val listener: PurchasesUpdatedListener) : BillingClient() {
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    private val prices = mapOf("gold_1m" to 9_990_000L, "gold_3m" to 23_990_000L, "gold_6m" to 35_990_000L, "gold_12m" to 59_990_000L, "special_coin_5" to 4_990_000L)

    private fun details(id: String, type: String): ProductDetails {
        val price = """{"priceAmountMicros":${prices[id]},"priceCurrencyCode":"USD","formattedPrice":"$${prices[id]!! / 1e6}","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}"""
        val offer = if (type == ProductType.SUBS) """"subscriptionOfferDetails":[{"basePlanId":"b","offerIdToken":"t-$id","offerTags":[],"pricingPhases":[$price]}]"""
        else """"oneTimePurchaseOfferDetails":$price"""
        return ProductDetails("""{"productId":"$id","type":"$type","title":"$id","name":"$id","description":"",$offer}""")
    }

    override fun startConnection(l: BillingClientStateListener) = l.onBillingSetupFinished(ok)
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) =
        l.onProductDetailsResponse(ok, (p.zza() as List<QueryProductDetailsParams.Product>).filter { it.zza() in prices && (it.zza().startsWith("gold") == (it.zzb() == ProductType.SUBS)) }.map { details(it.zza(), it.zzb()) })

    override fun launchBillingFlow(a: Activity, p: BillingFlowParams): BillingResult {
        val id = (p.zzf().first() as BillingFlowParams.ProductDetailsParams).zza().productId
        val paid = bought(a, id)
        if (paid != null) listener.onPurchasesUpdated(ok, mutableListOf(paid))
        else listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(), null)
        return ok
    }

    /** The paid purchase a pick of product [id] ends in: none, as no payment is taken here. */
    protected open fun bought(a: Activity, id: String): Purchase? = null

    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = l.onQueryPurchasesResponse(ok, mutableListOf())
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = l.onAcknowledgePurchaseResponse(ok)
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = l.onConsumeResponse(ok, p.purchaseToken)
    override fun endConnection() {}
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isFeatureSupported(f: String) = ok
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
    override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) {}
    override fun queryPurchaseHistoryAsync(s: String, l: PurchaseHistoryResponseListener) {}
    override fun queryPurchasesAsync(s: String, l: PurchasesResponseListener) {}
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {}
}
