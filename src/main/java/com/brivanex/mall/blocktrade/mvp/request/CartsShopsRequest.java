/*
 * Groups a shop's cart lines under its shop id for a request.
 */
package com.brivanex.mall.blocktrade.mvp.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车请求店铺类
 */
public class CartsShopsRequest implements Serializable {

    private int shopId;
    private ArrayList<CartsRequest> carts;

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public CartsShopsRequest(int shopId, ArrayList<CartsRequest> carts) {
        this.shopId = shopId;
        this.carts = carts;
    }


    @Override
    public String toString() {
        return "CartsShopsRequest{" +
                "shopId=" + shopId +
                ", carts=" + carts +
                '}';
    }
}
