/*
 * A stand-in for the maker's purchase SDK, which no reachable registry serves: billing services
 * are not rebuilt here. It keeps the observers and the subscriptions that it is given, and hands
 * each purchase result to the observers.
 */
package com.eco.sadpurchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MockPurchaseManager {
    private static final MockPurchaseManager instance = new MockPurchaseManager();
    private final List<MockPurchaseManagerObserver> observers = new CopyOnWriteArrayList<>();
    private List<Object> subscriptions = new ArrayList<>();

    public static MockPurchaseManager getInstance() {
        return instance;
    }

    public void addObserver(MockPurchaseManagerObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void setSubscriptions(List<Object> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void handleSubscriptionPurchaseCompletion(Map<String, Object> result) {
        for (MockPurchaseManagerObserver observer : observers) {
            observer.subscriptionPurchaseDidComplete(result);
        }
    }
}
