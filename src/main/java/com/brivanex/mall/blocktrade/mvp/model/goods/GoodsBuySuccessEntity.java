package com.brivanex.mall.blocktrade.mvp.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The order created by order/submit (also returned by order/getUrl). Serializable, because it is
 * passed on to the purchase-success screen.
 */
public class GoodsBuySuccessEntity implements Serializable {

    @SerializedName("orderId")
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "GoodsBuySuccessEntity{" +
                "orderId=" + orderId +
                '}';
    }
}
