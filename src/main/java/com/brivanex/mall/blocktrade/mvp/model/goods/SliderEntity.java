/*
 * Holds one slider picture's image URL and description; both stay null until their setters are
 * called.
 */
package com.brivanex.mall.blocktrade.mvp.model.goods;

/**
 * One picture of the goods image slider.
 */
public class SliderEntity {
    private String imageUrl;
    private String description;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
