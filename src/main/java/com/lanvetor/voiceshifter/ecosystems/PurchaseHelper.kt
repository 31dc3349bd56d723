/*
 * Connects the app's subscription flow to Huawei in-app purchases and reports the outcomes to a
 * shared MockPurchaseManager and to AdsHelper. initPurchaseManager must run first: it fills the
 * lateinit activity, preferences and manager fields that every other method reads, then loads
 * product info and checks for a trial. A purchase starts in shouldPurchaseSubscription, which
 * stores the chosen product id and launches the Huawei payment screen. The result arrives in
 * onOfferActivityResult, which reads that stored id back and passes a map keyed by it to the
 * manager through successPurchase or errorPurchase. Ad visibility and the payment listener are
 * then set from owned-purchase queries and completion maps.
 */
package com.lanvetor.voiceshifter.ecosystems

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import android.widget.Toast
import com.eco.sadpurchase.MockPurchaseManager
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient.PriceType
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseResultInfo
import org.json.JSONException

@Suppress("DEPRECATION")
object PurchaseHelper: CheckUpdate() {

    private const val TAG = "AdsHelper"
    /**
     * Ties the payment screen launched in gotoPay to onOfferActivityResult, which ignores results
     * carrying any other request code.
     */
    private const val REQUEST_CODE = 4002

    /**
     * Set only by initPurchaseManager, so calling any Huawei-facing method before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private lateinit var preferencesHelper: PreferencesHelper

    /**
     * Notified from subscriptionPurchaseDidComplete and errorPurchase, and stays null until
     * setOnPayment is called, so those calls are skipped until then.
     */
    private var onPayment: OnPaymentListener? = null
        private set

    fun initPurchaseManager(activity: Activity) {
        this.activity = activity
        preferencesHelper = PreferencesHelper.getInstance(activity)

        // Start initing the purchase manager
        mMockPurchaseManager = MockPurchaseManager.getInstance()
        // The manager is assigned before loadProducts starts, because the success callback of
        // loadProducts hands product data to it through setSubscriptions.
        mMockPurchaseManager.addObserver(this)

        // Start loading the products
        loadProducts(activity)

        // Start trial checking
        checkTrial()
    }

    fun setOnPayment(onPaymentListener: OnPaymentListener) {
        onPayment = onPaymentListener
    }

    interface OnPaymentListener {
        fun successPayment()
        fun failurePayment()
    }

    private lateinit var mMockPurchaseManager: MockPurchaseManager

    /**
     * Queries the purchase record for subscriptions and turns the trial on only when no record
     * exists. Each record is parsed just for logging, and a parse failure does not stop the loop.
     */
    private fun checkTrial() {

        // Start logging and trial checking
        val mObtainProductInfoReq = OwnedPurchasesReq().also {
            it.priceType = PriceType.IN_APP_SUBSCRIPTION
        }

        Iap.getIapClient(activity).obtainOwnedPurchaseRecord(mObtainProductInfoReq)
            .addOnSuccessListener {
                Log.e(TAG, "checkTrial -> Did update result: ${it.inAppPurchaseDataList.size}")
                for (inapp in it.inAppPurchaseDataList) {
                    // Parse the In-App purchase data
                    try {
                        val iapPurchaseData = InAppPurchaseData(inapp)
                        val isSubValid = iapPurchaseData.isSubValid
                        val purchaseState = iapPurchaseData.purchaseState
                        Log.e(TAG, "checkTrial -> $inapp PURCHASE STATE: $purchaseState")
                        Log.e(TAG, "checkTrial -> $inapp IS SUB VALID: $isSubValid")
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }
                // Start trial activation or deactivation
                Log.e(TAG, "checkTrial -> is Trial = ${it.inAppPurchaseDataList.size == 0}")
                // For example, a result with 0 records passes true and a result with 2 records
                // passes false. Only the count is used, not the subscription validity parsed
                // above.
                AdsHelper.toggleTrial(it.inAppPurchaseDataList.size == 0, activity)
            }
    }

    private fun loadProducts(activity: Activity) {
        Iap.getIapClient(activity).obtainProductInfo(createProductInfoReq())
            .addOnSuccessListener {
                Log.e(TAG, "RESULT: $it")
                Log.e(TAG, "RESULTS LIST: ${it.productInfoList.size}")
                // An empty product list leaves the manager's subscriptions unchanged.
                if (it.productInfoList.isNotEmpty()) {
                    setSubscriptions(it)

                    it.productInfoList.forEach { product ->
                        Log.e(TAG, "Product: ${product.productName}")
                        Log.e(TAG, "Product: ${product.productId}")
                        Log.e(TAG, "Product sale price: ${product.subSpecialPrice}")
                        Log.e(TAG, "Product original local price: ${product.price}")
                    }
                }
            }
            .addOnFailureListener {
                Log.e(TAG, it.message.toString())
                if (it is IapApiException) {
                    // Only this status code gets the sign-in message, and every other failure is
                    // only logged.
                    if (it.statusCode == 60050) {
                        Log.e(TAG, "Please sign in to the app with a HUAWEI ID.")
                    } else {
                        Log.e(TAG, "Err else: ${it.message}")
                    }
                } else {
                    Log.e(TAG, "Err: ${it.message}")
                }
            }
    }

    /**
     * Asks for subscription pricing for the two fixed product ids. Those same ids are the keys
     * that subscriptionPurchaseDidComplete looks up.
     */
    private fun createProductInfoReq(): ProductInfoReq {
        val mPriceType = PriceType.IN_APP_SUBSCRIPTION
        val mProductIdList = ArrayList<String>()
        val mProductInfoReq = ProductInfoReq()

        mProductInfoReq.priceType = mPriceType

        mProductIdList.add("1mosale")
        mProductIdList.add("1motrial")

        mProductInfoReq.productIds = mProductIdList

        return mProductInfoReq
    }

    /**
     * Turns each product into a map holding "name" (the product id) and "price", and collects the
     * maps in one list.
     */
    internal fun setSubscriptions(products: ProductInfoResult){
        val subscriptions = mutableListOf<Any>()
        for(product in products.productInfoList){
            val map = HashMap<String, Any>()
            map["name"] = product.productId
            map["price"] = product.price
            subscriptions.add(map)

            // The call is inside the loop, so the list sent so far keeps growing. With two
            // products the manager gets 1 entry and then 2, and the last call holds all of them.
            mMockPurchaseManager.setSubscriptions(subscriptions)
        }
    }

    /**
     * Creates a purchase intent for the product. If the status can be resolved, it opens the
     * payment screen, whose result comes back through onOfferActivityResult under REQUEST_CODE.
     */
    private fun gotoPay(activity: Activity, productId: String, type: Int) {
        Iap.getIapClient(activity)
            .createPurchaseIntent(createPurchaseIntentReq(type, productId))
            .addOnSuccessListener { result ->
                Log.i(TAG, "createPurchaseIntent, onSuccess")

                if (result == null) {
                    Log.e(TAG, "result is null")
                    return@addOnSuccessListener
                }

                val status = result.status
                if (status == null) {
                    Log.e(TAG, "status is null")
                    return@addOnSuccessListener
                }

                // A null result, a null status or a status with no resolution only logs, so
                // neither the listener nor the manager hears about it.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, REQUEST_CODE)
                    } catch (exp: IntentSender.SendIntentException) {
                        Log.e(TAG, exp.message.toString())
                    }
                } else {
                    Log.e(TAG, "intent is null")
                }
            }.addOnFailureListener { error ->
                Log.e(TAG, error.message.toString())

                // Only this failure path shows a message to the user.
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()

                if (error is IapApiException) {
                    Log.e(TAG, "createPurchaseIntent, returnCode: " + error.statusCode)
                }
            }
    }

    private fun createPurchaseIntentReq(type: Int, productId: String): PurchaseIntentReq {
        return PurchaseIntentReq().also {
            it.productId = productId
            it.priceType = type
            it.developerPayload = "test"
        }
    }

    /**
     * Starts a purchase from the manager's map, whose "name" entry is the product id. activity
     * must be non-null because of the !! below.
     */
    override fun shouldPurchaseSubscription(map: MutableMap<String, Any>?, activity: Activity?) {

        Log.e(TAG, "shouldPurchaseSubscription() with a")

        val purchase = map?.get("name")

        // Saved before payment so that onOfferActivityResult can find out which product the
        // returned result belongs to.
        preferencesHelper.setCurrentPurchase(purchase.toString())

        gotoPay(activity!!, purchase.toString(), PriceType.IN_APP_SUBSCRIPTION)

        AdsHelper.logEvent("IAP_buy", AdsHelper.getCurrentOffer(), AdsHelper.getCurrentSource())
    }

    /**
     * Reads the result sent back by the payment screen and maps the order status to a manager
     * report, an ads change and an analytics event.
     */
    override fun onOfferActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            Log.e(TAG, "onActivityResult()")

            if (data == null) {
                Log.e(TAG, "data is null")
                return
            }

            val purchaseResultInfo: PurchaseResultInfo = Iap.getIapClient(activity)
                .parsePurchaseResultInfoFromIntent(data)

            Log.e(TAG, "INFO: " + purchaseResultInfo.inAppPurchaseData)

            // Any return code not listed below falls through with no report and no event.
            when(purchaseResultInfo.returnCode) {
                OrderStatusCode.ORDER_STATE_SUCCESS -> {
                    // pay success,
                    val currentPurchase = preferencesHelper.getCurrentPurchase()!!
                    successPurchase(currentPurchase)
                    AdsHelper.disableAds()
                    AdsHelper.logEvent("IAP_buy_success", AdsHelper.getCurrentOffer(), AdsHelper.getCurrentSource())
                }

                OrderStatusCode.ORDER_STATE_CANCEL -> {
                    // users cancel payment, this message is not a reminder of payment failure
                    Log.e(TAG, "Cancel purchase")
                    Log.e(TAG, "Cancel status: ${purchaseResultInfo.returnCode}")
                    val errorMessage = purchaseResultInfo.errMsg
                    val currentPurchase = preferencesHelper.getCurrentPurchase()!!
                    // A cancel is reported with error id 1, while a failed payment or an
                    // already-owned product uses error id 6 below.
                    errorPurchase(1, errorMessage, currentPurchase)
                    AdsHelper.logEvent("IAP_buy_cancel", AdsHelper.getCurrentOffer(), AdsHelper.getCurrentSource())
                }

                OrderStatusCode.ORDER_STATE_FAILED, OrderStatusCode.ORDER_PRODUCT_OWNED -> {
                    // payment failed or the product is already owned
                    Log.e(TAG, "FAILED or OWNER")
                    val errorMessage = purchaseResultInfo.errMsg
                    val currentPurchase = preferencesHelper.getCurrentPurchase()!!
                    errorPurchase(6, errorMessage, currentPurchase)
                    AdsHelper.logEvent("IAP_buy_error", AdsHelper.getCurrentOffer(), AdsHelper.getCurrentSource())
                }

            }
        }
    }

    /**
     * Re-reads the subscriptions the user owns and sets ad visibility from them. No records turns
     * ads on, and otherwise each record turns ads on or off by its subscription validity.
     */
    override fun didUpdateSubscriptions() {
        Log.e(TAG, "didUpdateSubscriptions()")

        val mObtainProductInfoReq = OwnedPurchasesReq().also {
            it.priceType = PriceType.IN_APP_SUBSCRIPTION
        }

        Iap.getIapClient(activity).obtainOwnedPurchases(mObtainProductInfoReq)
            .addOnSuccessListener { ownedPurchasesResult ->
                Log.e(TAG, "Did update result: $ownedPurchasesResult")

                // A null result or a null data list skips the whole block and leaves ads as they
                // are.
                ownedPurchasesResult?.takeIf { it.inAppPurchaseDataList != null }?.apply {
                    Log.e(TAG, "inAppPurchaseDataList.size = " + inAppPurchaseDataList.size)
                    if (inAppPurchaseDataList.size == 0) {
                        AdsHelper.enableAds()
                    } else {
                        // Every record changes the ad state, so the last record that parses
                        // decides the final state. Records that throw JSONException are skipped
                        // without a log.
                        for (inapp in inAppPurchaseDataList) {
                            // Parse the In-App purchase data
                            try {
                                val iapPurchaseData = InAppPurchaseData(inapp)
                                val purchaseState: Int = iapPurchaseData.purchaseState
                                val isSubValid: Boolean = iapPurchaseData.isSubValid
                                Log.e(TAG, "PURCHASE STATE: $purchaseState")
                                Log.e(TAG, "IS SUB VALID: $isSubValid")

                                if (!isSubValid) {
                                    AdsHelper.enableAds()
                                } else {
                                    AdsHelper.disableAds()
                                }
                            } catch (e: JSONException) {
                            }
                        }
                    }
                }
            }
            .addOnFailureListener { e ->
                // API calling failed
                if (e is IapApiException) {
                    Log.e(TAG, "API Exception: ${e.localizedMessage}")
                } else {
                    Log.e(TAG, "Else: ${e.localizedMessage}")
                }
            }
    }

    /**
     * Reads a map of the shape built by successPurchase and errorPurchase, which is product id to
     * an inner map with a "success" flag. "1mosale" is checked before "1motrial".
     */
    override fun subscriptionPurchaseDidComplete(map: MutableMap<String, Any>?) {
        Log.e(TAG, "subscriptionPurchaseDidComplete(${map ?: "map is null"})")

        // A wrong type in the map throws ClassCastException, which the empty catch swallows, so in
        // that case neither listener method is called and ads stay unchanged.
        try {
            val product = map?.get("1mosale")
            val product3 = map?.get("1motrial")

            Log.e(TAG, "MAP: $map")

            // For example, {"1mosale": {"success": true}} takes this branch. {"1motrial":
            // {"success": false}} reaches the failure branch and turns ads on.
            if (product != null && ((product as HashMap<*, *>)["success"] as Boolean? == true)) {
                Log.e(TAG, "subscriptionPurchase() : Success")
                onPayment?.successPayment()
                AdsHelper.disableAds()
            } else if (product3 != null && ((product3 as HashMap<*, *>)["success"] as Boolean? == true)) {
                Log.e(TAG, "subscriptionPurchase() : Success")
                onPayment?.successPayment()
                AdsHelper.disableAds()
            } else {
                Log.e(TAG, "subscriptionPurchase() : Failure")
                AdsHelper.enableAds()
                onPayment?.failurePayment()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * For example, "1mosale" produces {"1mosale": {"success": true}} for the manager.
     */
    private fun successPurchase(currentInApp: String) {
        val result = HashMap<String, Any>()
        result["success"] = true

        val purchaseResult = HashMap<String, Any>()
        purchaseResult[currentInApp] = result
        mMockPurchaseManager.handleSubscriptionPurchaseCompletion(purchaseResult)
    }

    /**
     * Builds {id: {"success": false, "error_id": errorId, "error_message": errorMessage}} and
     * hands it to the manager in the same way as successPurchase.
     */
    private fun errorPurchase(errorId: Int, errorMessage: String, currentInApp: String) {
        val result = HashMap<String, Any>()
        result["success"] = false
        result["error_id"] = errorId
        result["error_message"] = errorMessage

        val purchaseResult = HashMap<String, Any>()
        onPayment?.successPayment()
        purchaseResult[currentInApp] = result
        mMockPurchaseManager.handleSubscriptionPurchaseCompletion(purchaseResult)
    }

    /**
     * Only hides ads, without any Huawei request or manager report.
     */
    fun testBuy() {
        AdsHelper.disableAds()
    }

}
