/*
 * Carries one product with its classifyId, name and prices for Gson parsing or serialization. All
 * six fields, prices included, are Strings, so no numeric parsing or formatting happens here and
 * any arithmetic is left to callers.
 */
package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 添加产品实体
 */
public class AddProductsEntity implements Serializable {

    /**
     * One of three day-part prices held next to the single price field; each is stored as
     * received, with no check that the values agree.
     */
    @SerializedName("afternoonPrice")
    private String afternoonPrice;
    /**
     * A String here, while ProductShowDTO in the followed-items model holds classifyId as an
     * Integer, so values passed between the two need converting.
     */
    @SerializedName("classifyId")
    private String classifyId;
    @SerializedName("eveningPrice")
    private String eveningPrice;
    @SerializedName("morningPrice")
    private String morningPrice;
    @SerializedName("price")
    private String price;
    @SerializedName("productName")
    private String productName;

    public String getAfternoonPrice() {
        return afternoonPrice;
    }

    public void setAfternoonPrice(String afternoonPrice) {
        this.afternoonPrice = afternoonPrice;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getEveningPrice() {
        return eveningPrice;
    }

    public void setEveningPrice(String eveningPrice) {
        this.eveningPrice = eveningPrice;
    }

    public String getMorningPrice() {
        return morningPrice;
    }

    public void setMorningPrice(String morningPrice) {
        this.morningPrice = morningPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
