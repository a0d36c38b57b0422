/*
 * Holds one banner picture reference that Gson parses from the "bannerImage" key of a shop banner
 * response.
 */
package com.brivanex.mall.blocktrade.mvp.model.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One banner picture of a shop's home page (shop/getShopBanner).
 */
public class ShopBannerEntity implements Serializable {

    /**
     * Gson leaves this null when the key is absent.
     */
    @SerializedName("bannerImage")
    private String bannerImage;

    public String getBannerImage() {
        return bannerImage;
    }

    @Override
    public String toString() {
        return "ShopBannerEntity{" +
                "bannerImage='" + bannerImage + '\'' +
                '}';
    }
}
