/*
 * Holds one cart line for a request: a quantity for a SKU and, through the longer constructor, a
 * list of extra SKUs with start and end time strings.
 */
package com.brivanex.mall.blocktrade.mvp.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车请求类
 */
public class CartsRequest implements Serializable {
    private int number;
    private int skuId;
    /**
     * Set only by the five-argument constructor. The two-argument one leaves this list and both
     * time strings null, and no getter or setter exposes them.
     */
    private ArrayList<SkuId> exSkus;
    private String timeSkuStart;
    private String timeSkuEnd;


    //正常
    public CartsRequest(int number, int skuId) {
        this.number = number;
        this.skuId = skuId;
    }

    //附加
    public CartsRequest(int number, int skuId, ArrayList<SkuId> exSkus, String timeSkuStart, String timeSkuEnd) {
        this.number = number;
        this.skuId = skuId;
        this.exSkus = exSkus;
        this.timeSkuStart = timeSkuStart;
        this.timeSkuEnd = timeSkuEnd;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * With the short constructor, the optional fields print as null, and the time strings as
     * 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "CartsRequest{" +
                "number=" + number +
                ", skuId=" + skuId +
                ", exSkus=" + exSkus +
                ", timeSkuStart='" + timeSkuStart + '\'' +
                ", timeSkuEnd='" + timeSkuEnd + '\'' +
                '}';
    }

    /**
     * Wraps one SKU id so that each extra entry is an object holding skuId rather than a bare
     * number.
     */
    public static class SkuId implements Serializable {
        private int skuId;

        public SkuId(int skuId) {
            this.skuId = skuId;
        }

        @Override
        public String toString() {
            return "SkuId{" +
                    "skuId=" + skuId +
                    '}';
        }

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }
    }
}
