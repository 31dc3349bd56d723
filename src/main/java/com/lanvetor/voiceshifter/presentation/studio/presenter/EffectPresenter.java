/*
 * Steps through the studio's voice effects. loadFxList copies the effects DataManager supplies
 * into a local list, and backFx and forwardFx move a wrapping cursor over that list, applying the
 * chosen effect through DataManager and showing its name in the activity's title view. Both
 * stepping methods need attachView and a loaded list first, since they read the purchase flag
 * through the activity and index into the list.
 */
package com.lanvetor.voiceshifter.presentation.studio.presenter;

import com.lanvetor.voiceshifter.data.DataManager;
import com.lanvetor.voiceshifter.data.Effect;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;
import com.lanvetor.voiceshifter.presentation.studio.view.StudioActivity;

import java.util.ArrayList;
import java.util.List;

public class EffectPresenter {

    private StudioActivity studioActivity;
    private List<Effect> effects = new ArrayList<>();
    private int index = 0;

    public void attachView(StudioActivity studioActivity) {
        this.studioActivity = studioActivity;
    }

    public void loadFxList(CallbackInitFx callbackInitFx) {
        // Each call appends, so loading twice leaves every effect in the list twice.
        DataManager.getInstance().setInitialFx(effectList -> {
            this.effects.addAll(effectList);
            callbackInitFx.onViewEffect(effectList);
        });
    }

    public void selectFx(int index) {
        DataManager.getInstance().selectFx(index);
    }

    private void selectFxList(int index) {
        // DataManager is given the effect's settings value, not its position in the list.
        selectFx(effects.get(index).getSettingsFx());
        studioActivity.titleFx.setText(effects.get(index).getName());
    }

    public void backFx() {
        index--;
        if (PreferencesHelper.Companion.getInstance(studioActivity).isPurchase()) {
            // Wraps to the last effect: with ten effects, stepping back from 0 lands on 9.
            if (index < 0) {
                index = effects.size() - 1;
            }
            selectFxList(index);
        } else {
            // Without a purchase only the first four effects can be selected
            if (index < 0) {
                index = 3;
            }
            selectFxList(index);
        }
    }

    public void forwardFx() {
        index++;
        if (PreferencesHelper.Companion.getInstance(studioActivity).isPurchase()) {
            if (index >= effects.size()) {
                index = 0;
            }
        } else {
            // Unpurchased, stepping forward from 3 gives 4, which wraps to 0.
            if (index >= 4) {
                index = 0;
            }
        }
        selectFxList(index);
    }

    public interface CallbackInitFx {
        void onViewEffect(List<Effect> effects);
    }
}
