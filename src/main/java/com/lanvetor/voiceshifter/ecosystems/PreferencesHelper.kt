/*
 * Provides one lazily created helper over the private "main" SharedPreferences. It stores the
 * purchase flag and the current purchase, source and offer. Each getter supplies its own default
 * when nothing has been saved.
 */
package com.lanvetor.voiceshifter.ecosystems

import android.content.Context
import android.content.SharedPreferences

class PreferencesHelper {

    companion object {
        private var instance: PreferencesHelper? = null
        private var preferences: SharedPreferences? = null

        fun getInstance(context: Context): PreferencesHelper {
            if (instance == null) {
                instance = PreferencesHelper()
                // Only the first caller's context is used; later calls return the same instance
                // and ignore their context.
                preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE)
            }
            return instance as PreferencesHelper
        }
    }

    fun savePurchase(purchase: Boolean) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // isPurchase sees the change immediately.
        preferences!!.edit().putBoolean("purchase", purchase).apply()
    }

    fun isPurchase(): Boolean {
        return preferences!!.getBoolean("purchase", false)
    }


    fun setCurrentPurchase(sub: String) {
        preferences?.edit()?.putString("sub", sub)?.apply()
    }

    fun getCurrentPurchase(): String? {
        // Returns the literal "sub" until a purchase has been saved.
        return preferences?.getString("sub", "sub")
    }

    fun setCurrentSource(source: String) {
        preferences?.edit()?.putString("source", source)?.apply()
    }

    fun getCurrentSource(): String? {
        // AdsHelper relies on this START_OFFER fallback when it logs offer events.
        return preferences?.getString("source", START_OFFER)
    }


    fun setCurrentOffer(type: String) {
        preferences?.edit()?.putString("offer", type)?.apply()
    }

    fun getCurrentOffer(): String? {
        return preferences?.getString("offer", START_OFFER)
    }
}
