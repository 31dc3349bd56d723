/* A stand-in for the maker's ad SDK, which no reachable registry serves: see SadManager. */
package com.eco.sadmanager;

import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * SadManager only stores these listeners and calls none of them, so no callback here ever runs.
 */
public interface SAdManagerListener {
    void standardBannerCloseButtonClicked();

    void rewardedVideoDidDisappear(boolean state);

    void rewardedVideoIsFailedToShow(RuntimeException e);

    void rewardedVideoIsReadyToShow();

    void rewardedVideoWillAppear();

    void standardBannerIsReadyToShow(View view, Map<String, Object> map);

    void fullScreenContentWillAppear(String contentId);

    void fullScreenContentDidDisappear(String contentId);

    void nativeContentIsReadyToShow(List<String> list);

    void nativeContentNeedClose(String contentId);

    void nativeContentWillAppear(String contentId);

    void nativeContentDidDisappear(String contentId);

    void contentViewIsFailedToShow(String contentId, RuntimeException e);

    void contentIsReady(List<Map<String, Map<String, Object>>> list);

    void nativeCloseButtonClicked(String contentId);
}
