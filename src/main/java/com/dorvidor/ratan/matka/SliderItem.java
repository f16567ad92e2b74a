/*
 * Holds one banner image URL, built from MainActivity's banner list.
 */
package com.dorvidor.ratan.matka;

public class SliderItem {

    private String imageUrl;

    public SliderItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
