/*
 * A stand-in for the maker's ad SDK, which no reachable registry serves: ad services are not
 * rebuilt here. It keeps the listeners and the ad status and shows no ads.
 */
package com.eco.sadmanager;

import com.eco.sadmanager.support.SAdManagerStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SadManager {
    private static final List<SAdManagerListener> listeners = new CopyOnWriteArrayList<>();
    private static SAdManagerStatus adStatus = SAdManagerStatus.AllElemets;

    public static void addSAdManagerListener(SAdManagerListener listener) {
        listeners.add(listener);
    }

    public static void setAdStatus(SAdManagerStatus status) {
        adStatus = status;
    }
}
