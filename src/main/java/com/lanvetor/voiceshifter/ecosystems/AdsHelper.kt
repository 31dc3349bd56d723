/*
 * Routes analytics events to Analytic's logger, switches ad display through SadManager, and
 * mirrors the purchase flag into PreferencesHelper. It also logs full-screen offer shows and
 * closes. initSAdManager must run first to register the listener and load the preferences. Until
 * then, disableAds and enableAds only change the ad status without saving anything, and the offer
 * and source getters throw on the null preferences.
 */
package com.lanvetor.voiceshifter.ecosystems

import android.content.Context
import android.util.Log
import android.view.View

import com.eco.analytics.Analytic
import com.eco.analytics.LoggerApi
import com.eco.preferences.PreferenceStorage
import com.eco.sadmanager.SAdManagerListener
import com.eco.sadmanager.SadManager
import com.eco.sadmanager.support.SAdManagerStatus

object AdsHelper {

    private var preferences: PreferencesHelper? = null
    private var mSadManagerListener: SAdManagerListener? = null
    private var mLoggerApi: LoggerApi? = null

    /**
     * The logger is fetched again on every call, and the event is silently dropped when none is
     * available.
     */
    fun postEvent(event: String) {
        mLoggerApi = Analytic.getLoggerApi()
        if (mLoggerApi != null) {
            mLoggerApi!!.logEvent(event)

        }

    }

    fun logEvent(event: String) {
        Analytic.getLoggerApi().logEvent(event)
        Log.d("====", "event -> $event")
    }

     /**
      * Sends a one-entry parameter map. For example, logEvent(OFFER_SHOW, "x", "start_offer")
      * sends {"x": "start_offer"} under the event "offer_Show".
      */
     fun logEvent(event: String, key: String, value: Any) {
        val eventParams: MutableMap<String, Any> = HashMap()
        eventParams[key] = value
        Analytic.getLoggerApi().logEvent(event, eventParams)
        Log.d("====", "event -> $event key -> $key value -> $value")
    }

    fun initSAdManager(context: Context) {
        // The listener must be built before it is added; otherwise a null listener would be passed
        // to SadManager.
        initSadManagerListener(context)
        SadManager.addSAdManagerListener(mSadManagerListener)
        preferences = PreferencesHelper.getInstance(context)
    }


    /**
     * Turns off every ad element and records the user as a purchaser, so the flag survives
     * restarts.
     */
    fun disableAds(){
        SadManager.setAdStatus(SAdManagerStatus.Nothing)
        this.preferences?.savePurchase(true)
    }

    fun enableAds(){
        SadManager.setAdStatus(SAdManagerStatus.AllElemets)
        this.preferences?.savePurchase(false)
    }

    fun getCurrentOffer():String {
        return this.preferences?.getCurrentOffer()!!
    }

    fun getCurrentSource():String {
        return this.preferences?.getCurrentSource()!!
    }


    /**
     * Stores a small JSON string under the cross-promo environment key "trial". For example, false
     * gives {"hasTrial": false }.
     */
    fun toggleTrial(isTrial: Boolean, context: Context) {
        Log.e("Test", "onPurchaseComplete")
        val firebaseEnv = "{\"hasTrial\": " + isTrial.toString() + " }"
        PreferenceStorage.putString(
            context,
            PreferenceStorage.CROSSPROMO_FS_ENVIRONMENT,
            "trial",
            firebaseEnv
        )
    }

    private fun initSadManagerListener(context: Context) {
        // Only the full-screen show and close callbacks do anything; every other ad event is
        // ignored.
        mSadManagerListener = object : SAdManagerListener {
            override fun standardBannerCloseButtonClicked() {}
            override fun rewardedVideoDidDisappear(state: Boolean) {}
            override fun rewardedVideoIsFailedToShow(e: RuntimeException?) {}
            override fun rewardedVideoIsReadyToShow() {}
            override fun rewardedVideoWillAppear() {}
            override fun standardBannerIsReadyToShow(view: View?, map: Map<String, Any>?) {}
            override fun fullScreenContentWillAppear(s: String?) {
                // The offer name is used as the parameter key and the stored source as its value.
                // getInstance guarantees that the preferences are loaded, and the source falls
                // back to START_OFFER, so the non-null assertion on the source holds. The
                // assertion on s fails if no name arrives.
                logEvent(OFFER_SHOW, s!!, PreferencesHelper.getInstance(context).getCurrentSource()!!)
                // Saving the shown offer here is what getCurrentOffer later returns.
                PreferencesHelper.getInstance(context).setCurrentOffer(s)
            }
            override fun fullScreenContentDidDisappear(s: String?) {
                logEvent(OFFER_CLOSE, s!!, PreferencesHelper.getInstance(context).getCurrentSource()!!)
            }
            override fun nativeContentIsReadyToShow(list: List<String>?) {}
            override fun nativeContentNeedClose(s: String?) {}
            override fun nativeContentWillAppear(s: String?) {}
            override fun nativeContentDidDisappear(s: String?) {}
            override fun contentViewIsFailedToShow(s: String?, e: RuntimeException?) {}
            override fun contentIsReady(list: List<Map<String, Map<String, Any>>>?) {}
            override fun nativeCloseButtonClicked(s: String?) {}
        }
    }


}
