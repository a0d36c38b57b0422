package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product category of a price market (/productClassify/getClassifyById). The screens also
 * build an "全部品类" entry of their own with the market's id.
 */
public class MarketClassEntity implements Serializable {

    @SerializedName("classifyId")
    private String classifyId;
    @SerializedName("classifyName")
    private String classifyName;

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    @Override
    public String toString() {
        return "MarketClassEntity{" +
                "classifyId='" + classifyId + '\'' +
                ", classifyName='" + classifyName + '\'' +
                '}';
    }
}
