/*
 * Defines the string names used as analytics event names and parameter values across the app, so
 * senders and the dashboard agree on the spelling.
 */
package com.lanvetor.voiceshifter.ecosystems

const val INIT_BALANCE = "Init_Balance"
const val START_SESSION = "Start_Session"
const val END_SESSION = "End_Session"
const val ADS_PREMIUM = "premium.button"
const val TERMS_USE = "terms_use"
const val PRIVACY_POLICY_SETTINGS = "privacy_policy_settings"
const val IAP_BUY = "IAP_buy"
const val IAP_BUY_SUCCESS = "IAP_buy_success"
const val IAP_BUY_ERROR = "IAP_buy_error"
const val IAP_BUY_CANCEL = "IAP_buy_cancel"
const val SAVE = "save_track"
const val PREMIUM = "premium"
/**
 * START_OFFER also serves as the default source and offer in PreferencesHelper.
 */
const val START_OFFER = "start_offer"
/**
 * These two are sent by AdsHelper's full-screen listener.
 */
const val OFFER_SHOW = "offer_Show"
const val OFFER_CLOSE = "offer_Close"
const val ONE_MONTHS_SUB = "1motrial"
const val ONE_MONTHS_SUB_SALE = "1mosale"
const val BLOCK_FX = "locked.effect"
const val ADS_LOCKED = "locked.effect"
const val ADS_LOCKED_RECORD = "locked.record"
