/*
 * Gson fills this class from the product detail response. It holds today's and the seven-day
 * average, the change amount and percent, and the lowest and highest price, each paired with a
 * date field. It also holds the unit, the update time, the follow flag and the trend direction.
 * Every figure stays server text, so test for "-1" before showing or parsing one. There are no
 * setters; values arrive only through Gson's reflection, and keys missing from the JSON leave
 * null, false or 0.
 */
package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The price figures of one product (/productFollow/getProductDetail). Figures are text; "-1"
 * means the figure is not available.
 */
public class ProductInfoEntity implements Serializable {

    /**
     * 今日均价
     */
    @SerializedName("tavgPrice")
    private String tavgPrice;
    /**
     * 涨跌额
     */
    @SerializedName("range")
    private String range;
    /**
     * 涨跌幅
     */
    @SerializedName("percent")
    private String percent;
    /**
     * 七日均价
     */
    @SerializedName("sevenDayAvg")
    private String sevenDayAvg;
    /**
     * Both prices are strings, so parse them before comparing; compared as text, "10" sorts before
     * "9".
     */
    @SerializedName("minPrice")
    private String minPrice;
    @SerializedName("maxPrice")
    private String maxPrice;
    @SerializedName("minDate")
    private String minDate;
    @SerializedName("maxDate")
    private String maxDate;
    @SerializedName("unit")
    private String unit;
    @SerializedName("updateTime")
    private String updateTime;
    /**
     * Whether the user follows the product.
     */
    @SerializedName("isConcerned")
    private boolean concerned;
    /**
     * 1 rising, 0 flat, -1 falling.
     */
    @SerializedName("status")
    private int status;

    public String getTavgPrice() {
        return tavgPrice;
    }

    public String getRange() {
        return range;
    }

    public String getPercent() {
        return percent;
    }

    public String getSevenDayAvg() {
        return sevenDayAvg;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public String getUnit() {
        return unit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Named getConcerned, not isConcerned, while the JSON key is isConcerned; only the annotation
     * binds the key to the field, so keep it if the field is renamed.
     */
    public boolean getConcerned() {
        return concerned;
    }

    /**
     * Defaults to 0 (flat) when the key is absent, since the field is a primitive int.
     */
    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ProductInfoEntity{" +
                "tavgPrice='" + tavgPrice + '\'' +
                ", range='" + range + '\'' +
                ", percent='" + percent + '\'' +
                ", sevenDayAvg='" + sevenDayAvg + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", maxPrice='" + maxPrice + '\'' +
                ", minDate='" + minDate + '\'' +
                ", maxDate='" + maxDate + '\'' +
                ", unit='" + unit + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", concerned=" + concerned +
                ", status=" + status +
                '}';
    }
}
