package com.brivanex.mall.blocktrade.mvp.model.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One trading-total card of the main page (getTotalAmounts). The value is kept as text and
 * shown with the unit beside it.
 */
public class TransactionDataEntity implements Serializable {

    @SerializedName("title")
    private String title;
    /**
     * The short label under the title.
     */
    @SerializedName("acronym")
    private String acronym;
    @SerializedName("value")
    private String value;
    /**
     * e.g. "万元", or "家", "辆", "个", "+" for counts.
     */
    @SerializedName("unit")
    private String unit;

    public String getTitle() {
        return title;
    }

    public String getAcronym() {
        return acronym;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "TransactionDataEntity{" +
                "title='" + title + '\'' +
                ", acronym='" + acronym + '\'' +
                ", value='" + value + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
