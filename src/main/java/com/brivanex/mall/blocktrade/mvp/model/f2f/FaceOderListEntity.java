/*
 * Maps a JSON list response onto plain objects. The outer object holds a list of records and an
 * int total. Each record holds a list of line items under skus. Gson fills every field by
 * reflection, using the @SerializedName keys, so the getters and setters matter only to
 * application code. Boxed fields (Float, Long, Integer) stay null when a key is missing, while int
 * fields keep 0, and callers must tell the two apart before unboxing. Each level implements
 * Serializable, so Java serialization can write the whole tree, provided the list implementations
 * it holds are serializable too.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This is the root of the mapping. Java serialization of it walks through list into every ListDTO
 * and SkusDTO, so each nested class also implements Serializable.
 */
public class FaceOderListEntity implements Serializable {
    /**
     * Null when the response has no list key. An empty JSON array gives an empty list instead, so
     * code that iterates has to handle both cases.
     */
    @SerializedName("list")
    private List<ListDTO> list;
    /**
     * Primitive, so a missing total reads as 0 rather than null. It is stored exactly as sent and
     * is never computed from the size of list.
     */
    @SerializedName("total")
    private int total;

    /**
     * Returns the stored reference, not a copy, so a caller that adds or removes records changes
     * this entity's own list.
     */
    public List<ListDTO> getList() {
        return list;
    }

    /**
     * Keeps the list passed in without copying it, so later changes to the caller's list show up
     * here.
     */
    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // The list renders through its own toString. For the standard List classes that prints
        // each ListDTO's toString in turn, so one call dumps the whole tree, line items included,
        // and the output can be long.
        return "FaceOderListEntity{" +
                "list=" + list +
                ", total=" + total +
                '}';
    }

    /**
     * One record of list. Its int fields keep 0 when a key is absent, and its Float, Long and
     * Integer fields keep null. For example, a missing orderPrice makes getOrderPrice() return
     * null, and an unboxing assignment such as float p = getOrderPrice() then throws
     * NullPointerException.
     */
    public static class ListDTO implements Serializable {
        @SerializedName("aboveState")
        private int aboveState;
        /**
         * This is a String here but an int in SkusDTO under the same JSON key. Here Gson accepts a
         * quoted or a bare value, while in a line item the value must parse as an integer.
         */
        @SerializedName("afterState")
        private String afterState;
        @SerializedName("cancelReason")
        private String cancelReason;
        @SerializedName("checkEdited")
        private int checkEdited;
        /**
         * Float fields in this class take any JSON number, stored as the nearest 32-bit float, so
         * a sent 19.99 comes back as a value close to 19.99 rather than exactly 19.99. A null or
         * absent key leaves the field null.
         */
        @SerializedName("checkPrice")
        private Float checkPrice;
        /**
         * Long fields accept ids beyond the int range, such as 3000000000, and stay null when the
         * key is missing.
         */
        @SerializedName("collageId")
        private Long collageId;
        @SerializedName("createBy")
        private int createBy;
        @SerializedName("createTime")
        private String createTime;
        @SerializedName("createUser")
        private String createUser;
        @SerializedName("deliverFormid")
        private String deliverFormid;
        /**
         * Unlike the Float price fields, this is an int, so the JSON value must be a whole number.
         * A value such as 2.5 makes Gson reject the document with a syntax exception.
         */
        @SerializedName("discountPrice")
        private int discountPrice;
        @SerializedName("express")
        private String express;
        @SerializedName("ifNotComment")
        private int ifNotComment;
        @SerializedName("logisticsPrice")
        private Float logisticsPrice;
        @SerializedName("orderCheckId")
        private Long orderCheckId;
        @SerializedName("orderFormid")
        private String orderFormid;
        /**
         * Primitive, so an absent orderFrom and a sent 0 look the same to callers.
         */
        @SerializedName("orderFrom")
        private int orderFrom;
        @SerializedName("orderId")
        private Long orderId;
        @SerializedName("orderPrice")
        private Float orderPrice;
        @SerializedName("originalOrderPrice")
        private Float originalOrderPrice;
        @SerializedName("originalPrice")
        private Float originalPrice;
        @SerializedName("paymentMode")
        private String paymentMode;
        @SerializedName("paymentState")
        private int paymentState;
        @SerializedName("price")
        private Float price;
        @SerializedName("priceReceived")
        private Float priceReceived;
        @SerializedName("receiveName")
        private String receiveName;
        @SerializedName("schoolService")
        private int schoolService;
        @SerializedName("shopDiscountId")
        private int shopDiscountId;
        @SerializedName("shopGroupWorkId")
        private int shopGroupWorkId;
        /**
         * An int, so an id above 2147483647 cannot be parsed into it, unlike the Long fields such
         * as shopSeckillId.
         */
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopLogo")
        private String shopLogo;
        @SerializedName("shopName")
        private String shopName;
        /**
         * A Long here but an int in SkusDTO under the same key. One JSON id can therefore fit this
         * field yet fail to parse into the narrower field of a line item.
         */
        @SerializedName("shopSeckillId")
        private Long shopSeckillId;
        @SerializedName("shopType")
        private int shopType;
        /**
         * The line items of this record. Null when the key is absent, and held by reference, like
         * the outer list.
         */
        @SerializedName("skus")
        private List<SkusDTO> skus;
        @SerializedName("state")
        private int state;
        private String customerName;
        private String buyerEntName;
        private Integer skuTotal;
        private String paymentTime;
        /**
         * Boxed Integer, so an absent key stays null and can be told apart from a sent 0.
         */
        @SerializedName("f2fQrCodeScan")
        private Integer f2fQrCodeScan;

        public void setPaymentTime(String paymentTime) {
            this.paymentTime = paymentTime;
        }
        public Integer getF2fQrCodeScan() {
            return f2fQrCodeScan;
        }

        public void setF2fQrCodeScan(Integer f2fQrCodeScan) {
            this.f2fQrCodeScan = f2fQrCodeScan;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are printed bare, except
            // paymentTime, a String printed without quotes. A null String prints as null inside
            // its quotes, and f2fQrCodeScan is not included in the output.
            return "ListDTO{" +
                    "aboveState=" + aboveState +
                    ", afterState='" + afterState + '\'' +
                    ", cancelReason='" + cancelReason + '\'' +
                    ", checkEdited=" + checkEdited +
                    ", checkPrice=" + checkPrice +
                    ", collageId=" + collageId +
                    ", createBy=" + createBy +
                    ", createTime='" + createTime + '\'' +
                    ", createUser='" + createUser + '\'' +
                    ", deliverFormid='" + deliverFormid + '\'' +
                    ", discountPrice=" + discountPrice +
                    ", express='" + express + '\'' +
                    ", ifNotComment=" + ifNotComment +
                    ", logisticsPrice=" + logisticsPrice +
                    ", orderCheckId=" + orderCheckId +
                    ", orderFormid='" + orderFormid + '\'' +
                    ", orderFrom=" + orderFrom +
                    ", orderId=" + orderId +
                    ", orderPrice=" + orderPrice +
                    ", originalOrderPrice=" + originalOrderPrice +
                    ", originalPrice=" + originalPrice +
                    ", paymentMode='" + paymentMode + '\'' +
                    ", paymentState=" + paymentState +
                    ", price=" + price +
                    ", priceReceived=" + priceReceived +
                    ", receiveName='" + receiveName + '\'' +
                    ", schoolService=" + schoolService +
                    ", shopDiscountId=" + shopDiscountId +
                    ", shopGroupWorkId=" + shopGroupWorkId +
                    ", shopId=" + shopId +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopName='" + shopName + '\'' +
                    ", shopSeckillId=" + shopSeckillId +
                    ", shopType=" + shopType +
                    ", skus=" + skus +
                    ", state=" + state +
                    ", customerName='" + customerName + '\'' +
                    ", buyerEntName='" + buyerEntName + '\'' +
                    ", skuTotal=" + skuTotal +
                    ", paymentTime=" + paymentTime +
                    '}';
        }

        public String getPaymentTime() {
            return paymentTime;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getBuyerEntName() {
            return buyerEntName;
        }

        public void setBuyerEntName(String buyerEntName) {
            this.buyerEntName = buyerEntName;
        }

        /**
         * May return null when the key was never sent or set, so check before unboxing to int.
         */
        public Integer getSkuTotal() {
            return skuTotal;
        }

        public void setSkuTotal(Integer skuTotal) {
            this.skuTotal = skuTotal;
        }

        public int getAboveState() {
            return aboveState;
        }

        public void setAboveState(int aboveState) {
            this.aboveState = aboveState;
        }

        public String getAfterState() {
            return afterState;
        }

        public void setAfterState(String afterState) {
            this.afterState = afterState;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public int getCheckEdited() {
            return checkEdited;
        }

        public void setCheckEdited(int checkEdited) {
            this.checkEdited = checkEdited;
        }

        /**
         * Null when checkPrice was absent, and a float rounding of the sent value otherwise.
         */
        public Float getCheckPrice() {
            return checkPrice;
        }

        public void setCheckPrice(Float checkPrice) {
            this.checkPrice = checkPrice;
        }

        /**
         * Boxed Long, so two records compared with == test object identity once values pass the
         * small cached range of -128 to 127, whereas Long.equals compares the numbers.
         */
        public Long getCollageId() {
            return collageId;
        }

        public void setCollageId(Long collageId) {
            this.collageId = collageId;
        }

        public int getCreateBy() {
            return createBy;
        }

        public void setCreateBy(int createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getDeliverFormid() {
            return deliverFormid;
        }

        public void setDeliverFormid(String deliverFormid) {
            this.deliverFormid = deliverFormid;
        }

        /**
         * Returns 0 both for a sent 0 and for a missing key.
         */
        public int getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public int getIfNotComment() {
            return ifNotComment;
        }

        public void setIfNotComment(int ifNotComment) {
            this.ifNotComment = ifNotComment;
        }

        public Float getLogisticsPrice() {
            return logisticsPrice;
        }

        public void setLogisticsPrice(Float logisticsPrice) {
            this.logisticsPrice = logisticsPrice;
        }

        public Long getOrderCheckId() {
            return orderCheckId;
        }

        public void setOrderCheckId(Long orderCheckId) {
            this.orderCheckId = orderCheckId;
        }

        public String getOrderFormid() {
            return orderFormid;
        }

        public void setOrderFormid(String orderFormid) {
            this.orderFormid = orderFormid;
        }

        public int getOrderFrom() {
            return orderFrom;
        }

        public void setOrderFrom(int orderFrom) {
            this.orderFrom = orderFrom;
        }

        /**
         * Null when orderId is absent, so code that keys a map or a lookup on it must handle null.
         */
        public Long getOrderId() {
            return orderId;
        }

        public void setOrderId(Long orderId) {
            this.orderId = orderId;
        }

        /**
         * Float, so the value read back is the 32-bit rounding of what the JSON carried.
         */
        public Float getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(Float orderPrice) {
            this.orderPrice = orderPrice;
        }

        public Float getOriginalOrderPrice() {
            return originalOrderPrice;
        }

        public void setOriginalOrderPrice(Float originalOrderPrice) {
            this.originalOrderPrice = originalOrderPrice;
        }

        public Float getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(Float originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        /**
         * Primitive, so a missing paymentState reads as 0.
         */
        public int getPaymentState() {
            return paymentState;
        }

        public void setPaymentState(int paymentState) {
            this.paymentState = paymentState;
        }

        public Float getPrice() {
            return price;
        }

        public void setPrice(Float price) {
            this.price = price;
        }

        public Float getPriceReceived() {
            return priceReceived;
        }

        public void setPriceReceived(Float priceReceived) {
            this.priceReceived = priceReceived;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public int getSchoolService() {
            return schoolService;
        }

        public void setSchoolService(int schoolService) {
            this.schoolService = schoolService;
        }

        public int getShopDiscountId() {
            return shopDiscountId;
        }

        public void setShopDiscountId(int shopDiscountId) {
            this.shopDiscountId = shopDiscountId;
        }

        public int getShopGroupWorkId() {
            return shopGroupWorkId;
        }

        public void setShopGroupWorkId(int shopGroupWorkId) {
            this.shopGroupWorkId = shopGroupWorkId;
        }

        /**
         * Returns 0 if the key was missing, because the field is an int.
         */
        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public Long getShopSeckillId() {
            return shopSeckillId;
        }

        public void setShopSeckillId(Long shopSeckillId) {
            this.shopSeckillId = shopSeckillId;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        /**
         * Returns the stored list, so edits made by the caller change this record's line items.
         */
        public List<SkusDTO> getSkus() {
            return skus;
        }

        /**
         * Stores the reference as given, without copying it.
         */
        public void setSkus(List<SkusDTO> skus) {
            this.skus = skus;
        }

        /**
         * Primitive, so an absent state reads as 0.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * One line item inside ListDTO.skus. It follows the same rule as its parent: int fields
         * default to 0 and boxed fields to null.
         */
        public static class SkusDTO implements Serializable {
            @SerializedName("activityType")
            private int activityType;
            /**
             * An int here, so a quoted value must still parse as an integer, unlike the String
             * afterState in ListDTO.
             */
            @SerializedName("afterState")
            private int afterState;
            @SerializedName("category")
            private int category;
            @SerializedName("certState")
            private int certState;
            /**
             * checkNumber and checkTotal are Float, so they can carry fractions, unlike number and
             * stockNumber, which must be whole JSON numbers.
             */
            @SerializedName("checkNumber")
            private Float checkNumber;
            @SerializedName("checkTotal")
            private Float checkTotal;
            @SerializedName("commentId")
            private Long commentId;
            @SerializedName("deliveryState")
            private int deliveryState;
            /**
             * Declared with a wildcard element type, so Gson fills it with its generic types. By
             * default, JSON numbers become Double, strings become String and objects become maps,
             * and callers must cast each element.
             */
            @SerializedName("enablePaymentMode")
            private List<?> enablePaymentMode;
            @SerializedName("groupProductStatus")
            private int groupProductStatus;
            @SerializedName("groupType")
            private int groupType;
            @SerializedName("ifAdd")
            private int ifAdd;
            @SerializedName("ifAfter")
            private int ifAfter;
            @SerializedName("ifLogistics")
            private int ifLogistics;
            @SerializedName("ifOversold")
            private int ifOversold;
            @SerializedName("image")
            private String image;
            @SerializedName("initPurchase")
            private int initPurchase;
            /**
             * An int, so a fractional quantity in the JSON makes parsing fail.
             */
            @SerializedName("number")
            private int number;
            @SerializedName("originalPrice")
            private Float originalPrice;
            @SerializedName("price")
            private Float price;
            @SerializedName("productId")
            private int productId;
            @SerializedName("productName")
            private String productName;
            @SerializedName("selected")
            private int selected;
            @SerializedName("shelveState")
            private int shelveState;
            @SerializedName("shopDiscountId")
            private int shopDiscountId;
            @SerializedName("shopGroupWorkId")
            private int shopGroupWorkId;
            @SerializedName("shopId")
            private int shopId;
            /**
             * An int here while the parent's field under this key is a Long, so values above
             * 2147483647 fit only the parent.
             */
            @SerializedName("shopSeckillId")
            private int shopSeckillId;
            @SerializedName("shopType")
            private int shopType;
            @SerializedName("sku")
            private String sku;
            @SerializedName("skuId")
            private int skuId;
            @SerializedName("stockNumber")
            private int stockNumber;
            @SerializedName("supplyState")
            private int supplyState;
            @SerializedName("total")
            private Float total;
            @SerializedName("value")
            private String value;
            /**
             * Mapped the same way as enablePaymentMode, with elements of Gson's generic types.
             */
            @SerializedName("values")
            private List<?> values;
            @SerializedName("weight")
            private Float weight;

            @Override
            public String toString() {
                // Uses the same quoting as ListDTO. The two wildcard lists print through their
                // elements' own toString.
                return "SkusDTO{" +
                        "activityType=" + activityType +
                        ", afterState=" + afterState +
                        ", category=" + category +
                        ", certState=" + certState +
                        ", checkNumber=" + checkNumber +
                        ", checkTotal=" + checkTotal +
                        ", commentId=" + commentId +
                        ", deliveryState=" + deliveryState +
                        ", enablePaymentMode=" + enablePaymentMode +
                        ", groupProductStatus=" + groupProductStatus +
                        ", groupType=" + groupType +
                        ", ifAdd=" + ifAdd +
                        ", ifAfter=" + ifAfter +
                        ", ifLogistics=" + ifLogistics +
                        ", ifOversold=" + ifOversold +
                        ", image='" + image + '\'' +
                        ", initPurchase=" + initPurchase +
                        ", number=" + number +
                        ", originalPrice=" + originalPrice +
                        ", price=" + price +
                        ", productId=" + productId +
                        ", productName='" + productName + '\'' +
                        ", selected=" + selected +
                        ", shelveState=" + shelveState +
                        ", shopDiscountId=" + shopDiscountId +
                        ", shopGroupWorkId=" + shopGroupWorkId +
                        ", shopId=" + shopId +
                        ", shopSeckillId=" + shopSeckillId +
                        ", shopType=" + shopType +
                        ", sku='" + sku + '\'' +
                        ", skuId=" + skuId +
                        ", stockNumber=" + stockNumber +
                        ", supplyState=" + supplyState +
                        ", total=" + total +
                        ", value='" + value + '\'' +
                        ", values=" + values +
                        ", weight=" + weight +
                        '}';
            }

            public int getActivityType() {
                return activityType;
            }

            public void setActivityType(int activityType) {
                this.activityType = activityType;
            }

            public int getAfterState() {
                return afterState;
            }

            public void setAfterState(int afterState) {
                this.afterState = afterState;
            }

            public int getCategory() {
                return category;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public int getCertState() {
                return certState;
            }

            public void setCertState(int certState) {
                this.certState = certState;
            }

            public Float getCheckNumber() {
                return checkNumber;
            }

            public void setCheckNumber(Float checkNumber) {
                this.checkNumber = checkNumber;
            }

            public Float getCheckTotal() {
                return checkTotal;
            }

            public void setCheckTotal(Float checkTotal) {
                this.checkTotal = checkTotal;
            }

            public Long getCommentId() {
                return commentId;
            }

            public void setCommentId(Long commentId) {
                this.commentId = commentId;
            }

            public int getDeliveryState() {
                return deliveryState;
            }

            public void setDeliveryState(int deliveryState) {
                this.deliveryState = deliveryState;
            }

            /**
             * Returns the list Gson built, so its elements are of whatever generic types Gson
             * produced for the wildcard.
             */
            public List<?> getEnablePaymentMode() {
                return enablePaymentMode;
            }

            public void setEnablePaymentMode(List<?> enablePaymentMode) {
                this.enablePaymentMode = enablePaymentMode;
            }

            public int getGroupProductStatus() {
                return groupProductStatus;
            }

            public void setGroupProductStatus(int groupProductStatus) {
                this.groupProductStatus = groupProductStatus;
            }

            public int getGroupType() {
                return groupType;
            }

            public void setGroupType(int groupType) {
                this.groupType = groupType;
            }

            public int getIfAdd() {
                return ifAdd;
            }

            public void setIfAdd(int ifAdd) {
                this.ifAdd = ifAdd;
            }

            public int getIfAfter() {
                return ifAfter;
            }

            public void setIfAfter(int ifAfter) {
                this.ifAfter = ifAfter;
            }

            public int getIfLogistics() {
                return ifLogistics;
            }

            public void setIfLogistics(int ifLogistics) {
                this.ifLogistics = ifLogistics;
            }

            public int getIfOversold() {
                return ifOversold;
            }

            public void setIfOversold(int ifOversold) {
                this.ifOversold = ifOversold;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getInitPurchase() {
                return initPurchase;
            }

            public void setInitPurchase(int initPurchase) {
                this.initPurchase = initPurchase;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            /**
             * Null when originalPrice is absent, otherwise a float rounding of the sent value.
             */
            public Float getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(Float originalPrice) {
                this.originalPrice = originalPrice;
            }

            public Float getPrice() {
                return price;
            }

            public void setPrice(Float price) {
                this.price = price;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getSelected() {
                return selected;
            }

            public void setSelected(int selected) {
                this.selected = selected;
            }

            public int getShelveState() {
                return shelveState;
            }

            public void setShelveState(int shelveState) {
                this.shelveState = shelveState;
            }

            public int getShopDiscountId() {
                return shopDiscountId;
            }

            public void setShopDiscountId(int shopDiscountId) {
                this.shopDiscountId = shopDiscountId;
            }

            public int getShopGroupWorkId() {
                return shopGroupWorkId;
            }

            public void setShopGroupWorkId(int shopGroupWorkId) {
                this.shopGroupWorkId = shopGroupWorkId;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public int getShopSeckillId() {
                return shopSeckillId;
            }

            public void setShopSeckillId(int shopSeckillId) {
                this.shopSeckillId = shopSeckillId;
            }

            public int getShopType() {
                return shopType;
            }

            public void setShopType(int shopType) {
                this.shopType = shopType;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public int getSkuId() {
                return skuId;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            /**
             * An int, so a missing stockNumber reads as 0, the same as a sent 0.
             */
            public int getStockNumber() {
                return stockNumber;
            }

            public void setStockNumber(int stockNumber) {
                this.stockNumber = stockNumber;
            }

            public int getSupplyState() {
                return supplyState;
            }

            public void setSupplyState(int supplyState) {
                this.supplyState = supplyState;
            }

            /**
             * This total is a Float, whereas the outer class's total is an int. A missing value
             * gives null here but 0 there.
             */
            public Float getTotal() {
                return total;
            }

            public void setTotal(Float total) {
                this.total = total;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Returns the reference held, not a copy.
             */
            public List<?> getValues() {
                return values;
            }

            public void setValues(List<?> values) {
                this.values = values;
            }

            /**
             * A Float, so a missing weight reads as null, not 0.
             */
            public Float getWeight() {
                return weight;
            }

            public void setWeight(Float weight) {
                this.weight = weight;
            }
        }
    }
}
