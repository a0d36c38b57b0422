/*
 * Carries an order id together with that order's SKU entries, typed as the nested SKU DTO of
 * OrderListEntity and keyed orderId and skus when Gson serializes it.
 */
package com.brivanex.mall.blocktrade.mvp.request;

import com.google.gson.annotations.SerializedName;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;

import java.io.Serializable;
import java.util.List;

public class OrderJumpRequest implements Serializable {

    @SerializedName("orderId")
    private int orderId;

    @SerializedName("skus")
    private List<OrderListEntity.ListDTO.SkusDTO> skus;

    /**
     * Stores the list by reference without copying, so the caller's later changes show through
     * getSkus() and toString().
     */
    public OrderJumpRequest(int orderId, List<OrderListEntity.ListDTO.SkusDTO> skus) {
        this.orderId = orderId;
        this.skus = skus;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public List<OrderListEntity.ListDTO.SkusDTO> getSkus() {
        return skus;
    }

    public void setSkus(List<OrderListEntity.ListDTO.SkusDTO> skus) {
        this.skus = skus;
    }

    @Override
    public String toString() {
        return "OrderJumpRequest{" +
                "orderId=" + orderId +
                ", skus=" + skus +
                '}';
    }
}
