/* A stand-in for the maker's purchase SDK, which no reachable registry serves: see MockPurchaseManager. */
package com.eco.sadpurchase;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public interface MockPurchaseManagerObserver {
    void shouldPurchaseInApp(Map<String, Object> iapId, Activity activity);

    void shouldPurchaseInApp(Map<String, Object> iapId);

    void inAppPurchaseDidComplete(Map<String, Object> transaction);

    void shouldPurchaseSubscription(Map<String, Object> iapId, Activity activity);

    void shouldPurchaseSubscription(Map<String, Object> iapId);

    void onOfferActivityResult(int requestCode, int resultCode, Intent data);

    void subscriptionPurchaseDidComplete(Map<String, Object> transaction);

    void shouldRestorePurchases();

    void inAppRestoreDidComplete(Map<String, Object> transaction);

    void subscriptionRestoreDidComplete(Map<String, Object> transaction);

    void restoreDidFailWithError(Map<String, Object> data);

    void didUpdateSubscriptions();

    void didUpdateInApps();

    void didFailToUpdateInAppsAndSubscriptionsWithError(Map<String, Object> error);
}
