package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product of a price market with the prices entered for it (/platformProduct/getMarketData).
 * Prices are text; "-1" (or nothing) means no price has been entered yet. The farm market keeps
 * a morning, afternoon and evening price, the sand market a single price.
 */
public class FarmMarketDataEntity implements Serializable {

    @SerializedName("classifyId")
    private String classifyId;
    @SerializedName("productName")
    private String productName;
    @SerializedName("price")
    private String price;
    @SerializedName("morningPrice")
    private String morningPrice;
    @SerializedName("afternoonPrice")
    private String afternoonPrice;
    @SerializedName("eveningPrice")
    private String eveningPrice;

    public String getClassifyId() {
        return classifyId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getMorningPrice() {
        return morningPrice;
    }

    public String getAfternoonPrice() {
        return afternoonPrice;
    }

    public String getEveningPrice() {
        return eveningPrice;
    }

    @Override
    public String toString() {
        return "FarmMarketDataEntity{" +
                "classifyId='" + classifyId + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", morningPrice='" + morningPrice + '\'' +
                ", afternoonPrice='" + afternoonPrice + '\'' +
                ", eveningPrice='" + eveningPrice + '\'' +
                '}';
    }
}
