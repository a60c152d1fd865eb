package com.lornerix.zhihuijiaju.bean;

/**
 * Describes one kind of device: the page that controls it, its pictures and its keys (resource
 * ids; key image i goes with key text i).
 */
public class BDBean {
    private final Class<?> intentclass;
    private final int[] bigimages;
    private final int[] keydesImage;
    private final int[] keydesText;

    public BDBean(Class<?> intentclass, int[] bigimages, int[] keydesImage, int[] keydesText) {
        this.intentclass = intentclass;
        this.bigimages = bigimages;
        this.keydesImage = keydesImage;
        this.keydesText = keydesText;
    }

    public Class<?> getIntentclass() {
        return intentclass;
    }

    public int[] getBigimages() {
        return bigimages;
    }

    public int[] getKeydesImage() {
        return keydesImage;
    }

    public int[] getKeydesText() {
        return keydesText;
    }
}
