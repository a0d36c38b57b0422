/*
 * Pairs a classify id with a shop id for a shop search.
 */
package com.brivanex.mall.blocktrade.mvp.request;

import java.io.Serializable;

public class SearchShopRequest implements Serializable {

    private String classifyId;
    /**
     * Boxed, so the shop id can be null, and toString() then prints null. The two field types
     * match the classifyId and shopId parameters of getShopProducts.
     */
    private Integer shopId;

    public SearchShopRequest(String classifyId, Integer shopId) {
        this.classifyId = classifyId;
        this.shopId = shopId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }


    @Override
    public String toString() {
        return "SearchShopRequest{" +
                "classifyId='" + classifyId + '\'' +
                ", shopId=" + shopId +
                '}';
    }
}
