/*
 * Gson maps one page of followed products onto this class: the records key becomes a list of
 * RecordsDao, each holding the server's ready-made price and change text plus an int trend flag.
 * Both classes are Serializable, so a page or a single record can be put in an Intent or Bundle.
 */
package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the products the user follows (/productFollow/myFollow).
 */
public class MyFollowEntity implements Serializable {

    /**
     * Stays null when the response has no records key, so check it before iterating.
     */
    @SerializedName("records")
    private List<RecordsDao> records;

    public List<RecordsDao> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "MyFollowEntity{" +
                "records=" + records +
                '}';
    }

    /**
     * One followed product. The market screens also build one from just classifyId and
     * productName to open the product's price page.
     */
    public static class RecordsDao implements Serializable {
        @SerializedName("classifyId")
        private String classifyId;
        @SerializedName("productName")
        private String productName;
        /**
         * priceShow and rangeShow are kept as the server's formatted text, not numbers, so no
         * rounding or arithmetic happens here.
         */
        @SerializedName("priceShow")
        private String priceShow;
        @SerializedName("rangeShow")
        private String rangeShow;
        @SerializedName("unit")
        private String unit;
        /**
         * 1 rising, 0 flat, -1 falling.
         */
        @SerializedName("status")
        private int status;

        public String getClassifyId() {
            return classifyId;
        }

        /**
         * The only setters in RecordsDao are for classifyId and productName, the two fields a
         * record built by hand needs.
         */
        public void setClassifyId(String classifyId) {
            this.classifyId = classifyId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getPriceShow() {
            return priceShow;
        }

        public String getRangeShow() {
            return rangeShow;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * A primitive int, so a response without a status key reads as 0, the flat case.
         */
        public int getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "RecordsDao{" +
                    "classifyId='" + classifyId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", priceShow='" + priceShow + '\'' +
                    ", rangeShow='" + rangeShow + '\'' +
                    ", unit='" + unit + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
