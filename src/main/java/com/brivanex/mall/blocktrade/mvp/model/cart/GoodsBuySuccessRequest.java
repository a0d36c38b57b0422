package com.brivanex.mall.blocktrade.mvp.model.cart;

import java.io.Serializable;

/**
 * The order the purchase-success screen shows, passed in an Intent. index says which id orderId
 * is: 1 for the parent order of a fresh submit, otherwise a single order.
 */
public class GoodsBuySuccessRequest implements Serializable {
    private int orderId;
    private int index;

    public GoodsBuySuccessRequest(int orderId, int index) {
        this.orderId = orderId;
        this.index = index;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "GoodsBuySuccessRequest{" +
                "orderId=" + orderId +
                ", index=" + index +
                '}';
    }
}
