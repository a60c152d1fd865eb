package com.lornerix.zhihuijiaju.bean;

/**
 * The key pictures and key texts of a device (resource ids).
 */
public class KeyDesBean {
    private final int[] images;
    private final int[] texts;

    public KeyDesBean(int[] images, int[] texts) {
        this.images = images;
        this.texts = texts;
    }

    public int[] getImages() {
        return images;
    }

    public int[] getTexts() {
        return texts;
    }
}
