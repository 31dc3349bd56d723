/*
 * One entry of the effect list built by AudioStorageModule.initialFx: icon drawable id, display
 * name, numeric effect code and whether it is free.
 */
package com.lanvetor.voiceshifter.data;

@SuppressWarnings("unused") public class Effect {
    private String name;
    private int image;
    private int settingsFx;
    private boolean isFree;

    /**
     * Package-private, so Effect objects come only from the data package.
     */
    Effect(int image, String name, int settingsFx, boolean isFree) {
        this.image = image;
        this.name = name;
        this.settingsFx = settingsFx;
        this.isFree = isFree;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSettingsFx() {
        return settingsFx;
    }

    public boolean isFree() {
        return isFree;
    }

}
