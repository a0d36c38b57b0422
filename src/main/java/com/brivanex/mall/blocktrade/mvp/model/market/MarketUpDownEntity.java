/*
 * Carries one product's price movement for a date as parsed from JSON: morning, afternoon and
 * evening prices, each paired with a state string, plus a previous price, today's price and an
 * overall priceState. All twelve fields are Strings with plain accessors, so the object does no
 * comparison or calculation itself, and whatever fills the state fields decides their values.
 * toString prints every field in declaration order for logging.
 */
package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 行情涨跌幅实体
 */
public class MarketUpDownEntity implements Serializable {

    @SerializedName("productName")
    private String productName;
    /**
     * Kept as a String, matching AddProductsEntity and unlike the Integer classifyId in
     * ProductShowDTO.
     */
    @SerializedName("classifyId")
    private String classifyId;
    /**
     * Stored verbatim; no date parsing or format check happens here, so the format is whatever the
     * JSON supplies.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("morningPrice")
    private String morningPrice;
    /**
     * Each session price has its own state field, filled independently from the JSON; nothing here
     * keeps a state consistent with its price.
     */
    @SerializedName("morningPriceState")
    private String morningPriceState;
    @SerializedName("afternoonPrice")
    private String afternoonPrice;
    @SerializedName("afternoonPriceState")
    private String afternoonPriceState;
    @SerializedName("eveningPrice")
    private String eveningPrice;
    @SerializedName("eveningPriceState")
    private String eveningPriceState;
    /**
     * beforePrice and todayPrice form a second, day-level pair apart from the three session
     * prices, with priceState as their state; the class derives none of them from the session
     * values.
     */
    @SerializedName("beforePrice")
    private String beforePrice;
    @SerializedName("todayPrice")
    private String todayPrice;
    @SerializedName("priceState")
    private String priceState;

    public String getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        this.beforePrice = beforePrice;
    }

    public String getTodayPrice() {
        return todayPrice;
    }

    public void setTodayPrice(String todayPrice) {
        this.todayPrice = todayPrice;
    }

    public String getPriceState() {
        return priceState;
    }

    public void setPriceState(String priceState) {
        this.priceState = priceState;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMorningPrice() {
        return morningPrice;
    }

    public void setMorningPrice(String morningPrice) {
        this.morningPrice = morningPrice;
    }

    public String getMorningPriceState() {
        return morningPriceState;
    }

    public void setMorningPriceState(String morningPriceState) {
        this.morningPriceState = morningPriceState;
    }

    public String getAfternoonPrice() {
        return afternoonPrice;
    }

    public void setAfternoonPrice(String afternoonPrice) {
        this.afternoonPrice = afternoonPrice;
    }

    public String getAfternoonPriceState() {
        return afternoonPriceState;
    }

    public void setAfternoonPriceState(String afternoonPriceState) {
        this.afternoonPriceState = afternoonPriceState;
    }

    public String getEveningPrice() {
        return eveningPrice;
    }

    public void setEveningPrice(String eveningPrice) {
        this.eveningPrice = eveningPrice;
    }

    public String getEveningPriceState() {
        return eveningPriceState;
    }

    public void setEveningPriceState(String eveningPriceState) {
        this.eveningPriceState = eveningPriceState;
    }

    /**
     * Builds the text by concatenation, so a null field prints as the word null inside the quotes,
     * for example productName='null'.
     */
    @Override
    public String toString() {
        return "MarketUpDownEntity{" +
                "productName='" + productName + '\'' +
                ", classifyId='" + classifyId + '\'' +
                ", date='" + date + '\'' +
                ", morningPrice='" + morningPrice + '\'' +
                ", morningPriceState='" + morningPriceState + '\'' +
                ", afternoonPrice='" + afternoonPrice + '\'' +
                ", afternoonPriceState='" + afternoonPriceState + '\'' +
                ", eveningPrice='" + eveningPrice + '\'' +
                ", eveningPriceState='" + eveningPriceState + '\'' +
                ", beforePrice='" + beforePrice + '\'' +
                ", todayPrice='" + todayPrice + '\'' +
                ", priceState='" + priceState + '\'' +
                '}';
    }
}
