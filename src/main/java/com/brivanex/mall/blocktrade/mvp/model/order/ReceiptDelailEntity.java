package com.brivanex.mall.blocktrade.mvp.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One goods-receipt check with its lines (order/check/getById).
 */
public class ReceiptDelailEntity implements Serializable {

    /**
     * 0 待收货, 1 待商家确认, 2 待付款, 3 已完成, 4 被驳回.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("orderId")
    private Long orderId;
    /**
     * Boxed; the detail screen asks for the account-period balance with this shop.
     */
    @SerializedName("shopId")
    private Integer shopId;
    @SerializedName("supplierName")
    private String supplierName;
    /**
     * 收货编码
     */
    @SerializedName("checkNum")
    private String checkNum;
    @SerializedName("orderFormid")
    private String orderFormid;
    @SerializedName("orderCreateTime")
    public String orderCreateTime;
    @SerializedName("remark")
    private String remark;
    /**
     * 0 shows the unit prices; 1 is checked without them.
     */
    @SerializedName("checkerType")
    private int checkerType;
    /**
     * 应付金额: the value of the checked quantities; the detail screen recalculates it.
     */
    @SerializedName("checkAmount")
    private BigDecimal checkAmount;
    /**
     * 首次已付金额
     */
    @SerializedName("supplyAmount")
    private BigDecimal supplyAmount;
    @SerializedName("details")
    private List<DetailsDTO> details;

    public int getState() {
        return state;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public String getOrderFormid() {
        return orderFormid;
    }

    public String getRemark() {
        return remark;
    }

    public int getCheckerType() {
        return checkerType;
    }

    public BigDecimal getCheckAmount() {
        return checkAmount;
    }

    public void setCheckAmount(BigDecimal checkAmount) {
        this.checkAmount = checkAmount;
    }

    public BigDecimal getSupplyAmount() {
        return supplyAmount;
    }

    public List<DetailsDTO> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "ReceiptDelailEntity{" +
                "state=" + state +
                ", orderId=" + orderId +
                ", shopId=" + shopId +
                ", supplierName='" + supplierName + '\'' +
                ", checkNum='" + checkNum + '\'' +
                ", orderFormid='" + orderFormid + '\'' +
                ", orderCreateTime='" + orderCreateTime + '\'' +
                ", remark='" + remark + '\'' +
                ", checkerType=" + checkerType +
                ", checkAmount=" + checkAmount +
                ", supplyAmount=" + supplyAmount +
                ", details=" + details +
                '}';
    }

    /**
     * One goods line: the ordered and the checked quantity. The lines are sent back as they are,
     * with the checked quantities, in order/check/checkOrder, so id names the line there.
     */
    public static class DetailsDTO implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("productName")
        private String productName;
        /**
         * The spec text.
         */
        @SerializedName("value")
        private String value;
        @SerializedName("unitPrice")
        private BigDecimal unitPrice;
        /**
         * The ordered quantity.
         */
        @SerializedName("number")
        private BigDecimal number;
        /**
         * The received quantity, as set on the check screen.
         */
        @SerializedName("checkNumber")
        private BigDecimal checkNumber;
        /**
         * 1 allows quantities with two decimals.
         */
        @SerializedName("useDecimal")
        private int useDecimal;

        public String getProductName() {
            return productName;
        }

        public String getValue() {
            return value;
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public BigDecimal getNumber() {
            return number;
        }

        public BigDecimal getCheckNumber() {
            return checkNumber;
        }

        public void setCheckNumber(BigDecimal checkNumber) {
            this.checkNumber = checkNumber;
        }

        public int getUseDecimal() {
            return useDecimal;
        }

        @Override
        public String toString() {
            return "DetailsDTO{" +
                    "id=" + id +
                    ", productName='" + productName + '\'' +
                    ", value='" + value + '\'' +
                    ", unitPrice=" + unitPrice +
                    ", number=" + number +
                    ", checkNumber=" + checkNumber +
                    ", useDecimal=" + useDecimal +
                    '}';
        }
    }
}
