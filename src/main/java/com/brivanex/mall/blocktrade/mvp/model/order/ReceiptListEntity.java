/*
 * Gson parses one page of receipt checks into a list of ListDTO rows. Each row holds the check's
 * id and code, its state and pay flag, the supplier name and phone, the receiver name, and the
 * order's form id, remark and creation time. Most fields are read through getters. orderRemark and
 * orderCreateTime are public and have no getter, so they are read as fields. Both classes are
 * Serializable, so a page or a row can travel in an Intent or Bundle.
 */
package com.brivanex.mall.blocktrade.mvp.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of goods-receipt checks (order/check/getAll).
 */
public class ReceiptListEntity implements Serializable {

    /**
     * Null when the response lacks a list key, so check it before iterating.
     */
    @SerializedName("list")
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "ReceiptListEntity{" +
                "list=" + list +
                '}';
    }

    /**
     * One receipt check of an order.
     */
    public static class ListDTO implements Serializable {
        /**
         * Boxed, so it can be handed to the detail screen as its Serializable extra.
         */
        @SerializedName("checkId")
        private Long checkId;
        /**
         * 收货编码
         */
        @SerializedName("checkNum")
        private String checkNum;
        /**
         * 0 待收货, 1 待商家确认, 2 待付款, 3 已完成, 4 被驳回.
         */
        @SerializedName("state")
        private int state;
        /**
         * 1 when the check can not be paid in the app.
         */
        @SerializedName("disabledType")
        private int disabledType;
        @SerializedName("supplierName")
        private String supplierName;
        /**
         * The phone is kept as text, so a leading zero survives, as it would not in a numeric
         * type.
         */
        @SerializedName("supplierPhone")
        private String supplierPhone;
        @SerializedName("recName")
        private String recName;
        @SerializedName("orderFormid")
        private String orderFormid;
        @SerializedName("orderRemark")
        public String orderRemark;
        @SerializedName("orderCreateTime")
        public String orderCreateTime;

        /**
         * Null when the JSON has no checkId, because the field is boxed; unboxing that null into a
         * long throws a NullPointerException.
         */
        public Long getCheckId() {
            return checkId;
        }

        public String getCheckNum() {
            return checkNum;
        }

        /**
         * state and disabledType are primitive ints, so a missing key reads as 0; for state that
         * is 待收货, and for disabledType a check that is not flagged.
         */
        public int getState() {
            return state;
        }

        public int getDisabledType() {
            return disabledType;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getSupplierPhone() {
            return supplierPhone;
        }

        public String getRecName() {
            return recName;
        }

        public String getOrderFormid() {
            return orderFormid;
        }

        @Override
        public String toString() {
            return "ListDTO{" +
                    "checkId=" + checkId +
                    ", checkNum='" + checkNum + '\'' +
                    ", state=" + state +
                    ", disabledType=" + disabledType +
                    ", supplierName='" + supplierName + '\'' +
                    ", supplierPhone='" + supplierPhone + '\'' +
                    ", recName='" + recName + '\'' +
                    ", orderFormid='" + orderFormid + '\'' +
                    ", orderRemark='" + orderRemark + '\'' +
                    ", orderCreateTime='" + orderCreateTime + '\'' +
                    '}';
        }
    }
}
