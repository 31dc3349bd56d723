package com.lanvetor.voiceshifter.ecosystems

import android.app.Activity
import android.content.Intent

import com.eco.sadpurchase.MockPurchaseManagerObserver

/**
 * Implements every MockPurchaseManagerObserver callback as a no-op. A subclass can override only
 * the purchase, restore or update events it cares about. The open class keeps the other callbacks
 * harmless, and the overloads with and without an Activity must each be overridden separately.
 */
open class CheckUpdate : MockPurchaseManagerObserver {

    override fun shouldPurchaseInApp(iapId: MutableMap<String, Any>?, activity: Activity?) {
    }

    override fun shouldPurchaseInApp(iapId: MutableMap<String, Any>?) {
    }

    override fun inAppPurchaseDidComplete(transaction: MutableMap<String, Any>?) {
    }

    override fun shouldPurchaseSubscription(iapId: MutableMap<String, Any>?, activity: Activity?) {
    }

    override fun shouldPurchaseSubscription(iapId: MutableMap<String, Any>?) {
    }

    /**
     * Results from offer screens are ignored unless a subclass overrides this callback.
     */
    override fun onOfferActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override  fun subscriptionPurchaseDidComplete(transaction: MutableMap<String, Any>?) {
    }

    override fun shouldRestorePurchases() {
    }

    override fun inAppRestoreDidComplete(transaction: MutableMap<String, Any>?) {
    }

    override fun subscriptionRestoreDidComplete(transaction: MutableMap<String, Any>?) {
    }

    override fun restoreDidFailWithError(data: MutableMap<String, Any>?) {
    }

    override fun didUpdateSubscriptions() {
    }

    override fun didUpdateInApps() {
    }

    override fun didFailToUpdateInAppsAndSubscriptionsWithError(error: MutableMap<String, Any>?) {
    }
}
