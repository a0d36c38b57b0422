package com.brivanex.mall.blocktrade.mvp.request;

import java.io.Serializable;

/**
 * The order an order screen opens with, passed in an Intent. type says which id orderId is: 1
 * for the parent order returned by a submit, 2 for a single order picked from a list.
 */
public class OrdersRequest implements Serializable {
    private int orderId;
    private int type;

    public OrdersRequest(int orderId, int type) {
        this.orderId = orderId;
        this.type = type;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "OrdersRequest{" +
                "orderId=" + orderId +
                ", type=" + type +
                '}';
    }
}
