/*
 * Holds an order list as Gson builds it from JSON: a root object with a list of orders and a
 * total, where each order carries its line items in a nested list. Gson fills fields directly by
 * reflection, matching JSON keys through @SerializedName, so the setters are not used during
 * parsing. They serve code that builds or edits instances afterwards. Fields without the
 * annotation are matched by their own name under Gson's default naming. All three classes
 * implement Serializable, so a root object can be written with Java serialization together with
 * its orders and items, provided the list implementations are serializable too.
 */
package com.brivanex.mall.blocktrade.mvp.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Root of the parsed response. Its two fields are independent, so nothing checks total against the
 * size of list, and either one can be absent. No serialVersionUID is declared, so the runtime
 * derives one from the class shape, and adding or removing a field makes earlier serialized copies
 * unreadable.
 */
public class OrderListEntity implements Serializable {

    /**
     * Stays null when the JSON has no list key or the value is null. Nothing here substitutes an
     * empty list, so callers that iterate it must check for null first.
     */
    @SerializedName("list")
    private List<ListDTO> list;
    /**
     * A primitive int, so a missing total reads as 0 rather than null, and a real zero cannot be
     * told apart from an absent key.
     */
    @SerializedName("total")
    private int total;

    /**
     * Returns the stored reference itself, so adding or removing entries through it changes this
     * entity.
     */
    public List<ListDTO> getList() {
        return list;
    }

    /**
     * Stores the given list without copying it, so later changes the caller makes to that list
     * show up here.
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

    /**
     * One order, with its items in skus. Its fields fall into three groups: annotated ones matched
     * to JSON keys, unannotated private ones matched by field name, and public ones that callers
     * read and write directly.
     */
    public static class ListDTO implements Serializable {
        @SerializedName("afterState")
        private String afterState;
        @SerializedName("collageId")
        private int collageId;
        @SerializedName("createTime")
        private String createTime;
        @SerializedName("deliverFormid")
        private String deliverFormid;
        /**
         * discountPrice is a boxed Float while the other order amounts are BigDecimal or int. It
         * is null when absent, so unboxing it to float without a check throws
         * NullPointerException, and combining it with orderPrice needs an explicit conversion to
         * BigDecimal.
         */
        @SerializedName("discountPrice")
        private Float discountPrice;
        @SerializedName("express")
        private String express;
        @SerializedName("ifNotComment")
        private int ifNotComment;
        /**
         * An int cannot hold a fractional amount. Gson rejects a value such as 12.5 for an int
         * field, and the whole response then fails to parse.
         */
        @SerializedName("logisticsPrice")
        private int logisticsPrice;
        @SerializedName("orderFormid")
        private String orderFormid;
        @SerializedName("orderId")
        private int orderId;
        /**
         * BigDecimal keeps the decimal digits exactly as sent, so comparisons should use
         * compareTo. With equals, 10.0 and 10.00 count as different because their scales differ.
         */
        @SerializedName("orderPrice")
        private BigDecimal orderPrice;
        @SerializedName("paymentMode")
        private int paymentMode;
        @SerializedName("paymentState")
        private int paymentState;
        @SerializedName("price")
        private BigDecimal price;
        @SerializedName("receiveName")
        private String receiveName;
        /**
         * The shop-related ids are primitive ints, so an absent id reads as 0, which a caller
         * cannot tell apart from a real id of 0.
         */
        @SerializedName("shopDiscountId")
        private int shopDiscountId;
        @SerializedName("shopGroupWorkId")
        private int shopGroupWorkId;
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopLogo")
        private String shopLogo;
        @SerializedName("shopName")
        private String shopName;
        @SerializedName("shopSeckillId")
        private int shopSeckillId;
        @SerializedName("skus")
        private List<SkusDTO> skus;
        @SerializedName("state")
        private int state;
        private int aboveState;

        private String cancelReason;

        private int shopType;

        public int getAboveState() {
            return aboveState;
        }

        public void setAboveState(int aboveState) {
            this.aboveState = aboveState;
        }

        public Long getOrderCheckId() {
            return orderCheckId;
        }

        public void setOrderCheckId(Long orderCheckId) {
            this.orderCheckId = orderCheckId;
        }

        /**
         * orderCheckId is a boxed Long, so it stays null when absent, unlike the int ids above,
         * which default to 0.
         */
        private Long orderCheckId;

        public BigDecimal getOriginalOrderPrice() {
            return originalOrderPrice;
        }

        public void setOriginalOrderPrice(BigDecimal originalOrderPrice) {
            this.originalOrderPrice = originalOrderPrice;
        }

        public BigDecimal getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(BigDecimal originalPrice) {
            this.originalPrice = originalPrice;
        }

        /**
         * The original amounts are nullable BigDecimal values. Nothing here derives them from
         * orderPrice or price, so they hold only what the response or a setter put in.
         */
        private BigDecimal originalOrderPrice;
        private BigDecimal originalPrice;

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        public BigDecimal getPriceReceived() {
            return priceReceived;
        }

        public void setPriceReceived(BigDecimal priceReceived) {
            this.priceReceived = priceReceived;
        }

        /**
         * priceReceived stays null if its key is absent, while schoolService, being an int, reads
         * 0 in that case.
         */
        private BigDecimal priceReceived;
        private int schoolService;
        /**
         * orderFrom and dropShip are public boxed Integer fields with no accessors. Null means the
         * key was missing, so check for null before unboxing and compare with equals rather than
         * ==.
         */
        public Integer orderFrom;  // 订单来源
        public Integer dropShip;

        public int getSchoolService() {
            return schoolService;
        }

        public void setSchoolService(int schoolService) {
            this.schoolService = schoolService;
        }

        /**
         * This order-level category is a nullable Integer, distinct from the int category on each
         * SkusDTO, which defaults to 0 instead of null. checkPrice likewise has no accessors and
         * stays null when absent.
         */
        public Integer category;  // 订单种类
        public BigDecimal checkPrice;

        /**
         * afterState is a String here but an int in SkusDTO, so the same key parses to different
         * types at order and item level. A non-numeric value on an item makes parsing fail.
         */
        public String getAfterState() {
            return afterState;
        }

        public void setAfterState(String afterState) {
            this.afterState = afterState;
        }

        public int getCollageId() {
            return collageId;
        }

        public void setCollageId(int collageId) {
            this.collageId = collageId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDeliverFormid() {
            return deliverFormid;
        }

        public void setDeliverFormid(String deliverFormid) {
            this.deliverFormid = deliverFormid;
        }

        public Float getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(Float discountPrice) {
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

        public int getLogisticsPrice() {
            return logisticsPrice;
        }

        public void setLogisticsPrice(int logisticsPrice) {
            this.logisticsPrice = logisticsPrice;
        }

        public String getOrderFormid() {
            return orderFormid;
        }

        public void setOrderFormid(String orderFormid) {
            this.orderFormid = orderFormid;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public BigDecimal getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(BigDecimal orderPrice) {
            this.orderPrice = orderPrice;
        }

        public int getPaymentMode() {
            return paymentMode;
        }

        public void setPaymentMode(int paymentMode) {
            this.paymentMode = paymentMode;
        }

        public int getPaymentState() {
            return paymentState;
        }

        public void setPaymentState(int paymentState) {
            this.paymentState = paymentState;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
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

        public int getShopSeckillId() {
            return shopSeckillId;
        }

        public void setShopSeckillId(int shopSeckillId) {
            this.shopSeckillId = shopSeckillId;
        }

        /**
         * Returns the live list, which is null when the order came without skus.
         */
        public List<SkusDTO> getSkus() {
            return skus;
        }

        public void setSkus(List<SkusDTO> skus) {
            this.skus = skus;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Lists most fields for logging, but orderFrom, dropShip, category and checkPrice are left
         * out, so they never appear in this text. A null String field prints in quotes, so a
         * missing afterState shows as afterState='null'.
         */
        @Override
        public String toString() {
            // Items print through List.toString. Because SkusDTO has no toString of its own, each
            // item shows only its class name and hash code, not its field values.
            return "ListDTO{" +
                    "afterState='" + afterState + '\'' +
                    ", collageId=" + collageId +
                    ", createTime='" + createTime + '\'' +
                    ", deliverFormid='" + deliverFormid + '\'' +
                    ", discountPrice=" + discountPrice +
                    ", express='" + express + '\'' +
                    ", ifNotComment=" + ifNotComment +
                    ", logisticsPrice=" + logisticsPrice +
                    ", orderFormid='" + orderFormid + '\'' +
                    ", orderId=" + orderId +
                    ", orderPrice=" + orderPrice +
                    ", paymentMode=" + paymentMode +
                    ", paymentState=" + paymentState +
                    ", price=" + price +
                    ", receiveName='" + receiveName + '\'' +
                    ", shopDiscountId=" + shopDiscountId +
                    ", shopGroupWorkId=" + shopGroupWorkId +
                    ", shopId=" + shopId +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopName='" + shopName + '\'' +
                    ", shopSeckillId=" + shopSeckillId +
                    ", skus=" + skus +
                    ", state=" + state +
                    ", aboveState=" + aboveState +
                    ", cancelReason=" + cancelReason +
                    ", shopType=" + shopType +
                    ", schoolService=" + schoolService +
                    ", originalOrderPrice=" + originalOrderPrice +
                    ", originalPrice=" + originalPrice +
                    ", priceReceived=" + priceReceived +
                    ", orderCheckId=" + orderCheckId +
                    '}';
        }

        /**
         * One line item of an order. Some of its public fields also have accessors (orderId,
         * images, attitude, comment, delivery, des, star) and others have none (originalPrice,
         * checkNumber), so direct field access and accessor calls reach the same state.
         */
        public static class SkusDTO implements Serializable {
            public int orderId;
            @SerializedName("activityType")
            private int activityType;
            @SerializedName("afterState")
            private int afterState;
            @SerializedName("category")
            private int category;
            @SerializedName("commentId")
            private int commentId;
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
            @SerializedName("initBuyNum")
            private int initBuyNum;
            @SerializedName("number")
            private int number;
            @SerializedName("price")
            private BigDecimal price;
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
            @SerializedName("shopSeckillId")
            private int shopSeckillId;
            @SerializedName("sku")
            private String sku;
            @SerializedName("skuId")
            private int skuId;
            @SerializedName("stockNumber")
            private int stockNumber;
            /**
             * total and weight are floats, so a value like 0.1 is held only approximately and sums
             * over many items drift, whereas price beside them is an exact BigDecimal.
             */
            @SerializedName("total")
            private float total;
            @SerializedName("value")
            private String value;
            /**
             * values is a separate field from the single value string. Gson fills each from its
             * own key, and nothing keeps the two consistent.
             */
            @SerializedName("values")
            private List<String> values;
            @SerializedName("weight")
            private float weight;

            /**
             * Hands back the stored list itself, so edits made through it are visible to every
             * holder of this item.
             */
            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public List<String> images;

            public int getAttitude() {
                return attitude;
            }

            public void setAttitude(int attitude) {
                this.attitude = attitude;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public int getDelivery() {
                return delivery;
            }

            public void setDelivery(int delivery) {
                this.delivery = delivery;
            }

            public int getDes() {
                return des;
            }

            public void setDes(int des) {
                this.des = des;
            }

            /**
             * These public fields have no annotation. The int ones default to 0 when their key is
             * absent, so a 0 cannot be told apart from a missing key, while comment stays null
             * instead.
             */
            public int attitude;
            public String comment;
            public int delivery;
            public int des;

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public int star;
            /**
             * originalPrice and checkNumber are reachable only as fields. Both stay null when
             * absent, so unboxing checkNumber without a null check throws NullPointerException.
             */
            public BigDecimal originalPrice;
            public Float checkNumber;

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

            public int getCommentId() {
                return commentId;
            }

            public void setCommentId(int commentId) {
                this.commentId = commentId;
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

            public int getInitBuyNum() {
                return initBuyNum;
            }

            public void setInitBuyNum(int initBuyNum) {
                this.initBuyNum = initBuyNum;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public void setPrice(BigDecimal price) {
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

            public int getStockNumber() {
                return stockNumber;
            }

            public void setStockNumber(int stockNumber) {
                this.stockNumber = stockNumber;
            }

            public float getTotal() {
                return total;
            }

            public void setTotal(float total) {
                this.total = total;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Returns the stored list, which is null when the item had no values key.
             */
            public List<String> getValues() {
                return values;
            }

            public void setValues(List<String> values) {
                this.values = values;
            }

            public float getWeight() {
                return weight;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }
        }
    }
}
