/*
 * Returns a Purchase whose JSON receipt carries the product id and package name, with a token made
 * distinct per call by the nanosecond clock.
 */
package com.android.billingclient.api

import android.app.Activity

/** The app's store, whose purchases are paid. */
class TestStore(listener: PurchasesUpdatedListener) : StandInStore(listener) {
    override fun bought(a: Activity, id: String) =
        Purchase("""{"orderId":"o-$id","packageName":"${a.packageName}","productId":"$id","purchaseState":0,"purchaseToken":"paid-$id-${System.nanoTime()}","acknowledged":false}""", "")
}
