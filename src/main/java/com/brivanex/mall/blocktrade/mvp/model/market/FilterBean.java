package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the follow-products picker (/productFollow/getAllProduct): the group's title and
 * the products that can be picked in it.
 */
public class FilterBean implements Serializable {

    @SerializedName("typeName")
    private String typeName;
    @SerializedName("tabs")
    private List<TableMode> tabs;

    public String getTypeName() {
        return typeName;
    }

    public List<TableMode> getTabs() {
        return tabs;
    }

    @Override
    public String toString() {
        return "FilterBean{" +
                "typeName='" + typeName + '\'' +
                ", tabs=" + tabs +
                '}';
    }

    /**
     * One product label; it is also sent as is in the follow request.
     */
    public static class TableMode implements Serializable {
        @SerializedName("productName")
        private String productName;
        @SerializedName("classifyId")
        private String classifyId;

        public TableMode(String productName, String classifyId) {
            this.productName = productName;
            this.classifyId = classifyId;
        }

        public String getProductName() {
            return productName;
        }

        public String getClassifyId() {
            return classifyId;
        }

        @Override
        public String toString() {
            return "TableMode{" +
                    "productName='" + productName + '\'' +
                    ", classifyId='" + classifyId + '\'' +
                    '}';
        }
    }
}
