/*
 * Holds the parsed form of an order detail response. One top-level record carries a parent order
 * id, a QR text, a single receive record and a list of orders. Each order in turn holds optional
 * bank info, optional collage details with a person list, and its own list of SKUs. Gson fills the
 * private fields directly by reflection, matching each field to the JSON key in its
 * @SerializedName, so the getters and setters play no part in parsing and serve only the code that
 * reads or edits the result. Every class in the tree implements Serializable, so the whole graph
 * can go through Java serialization. There is no logic and no required call order, and a field
 * whose key is missing keeps its Java default.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson builds this through its implicit no-argument constructor and then sets fields one by one,
 * so fields that no key matches keep their defaults: null for boxed and object fields, 0 or false
 * for primitives. No serialVersionUID is declared, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field therefore changes it, and bytes written by the earlier
 * shape then fail to read with InvalidClassException.
 */
public class FaceOrderDetailEntity implements Serializable {

    /**
     * Boxed, so an absent or null key leaves this null rather than 0, and unboxing it into a long
     * in that case throws NullPointerException.
     */
    @SerializedName("parentOrderId")
    private Long parentOrderId;
    /**
     * Read from the top-level qrcodeText key, separately from the f2fQrcodeText key inside each
     * order; nothing here copies one into the other.
     */
    @SerializedName("qrcodeText")
    private String qrcodeText;
    /**
     * A single nested object, not a list. It stays null when the key is missing, so callers of
     * getReceive() must check it before reading its fields.
     */
    @SerializedName("receive")
    private ReceiveDTO receive;
    /**
     * Gson uses the generic type on this field to build an ArrayList of OrdersDTO in the same
     * order as the JSON array. An empty array gives an empty list, and a missing key leaves null.
     */
    @SerializedName("orders")
    private List<OrdersDTO> orders;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this entity.
     */
    public List<OrdersDTO> getOrders() {
        return orders;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here, and passing null clears the orders.
     */
    public void setOrders(List<OrdersDTO> orders) {
        this.orders = orders;
    }
    public Long getParentOrderId() {
        return parentOrderId;
    }

    public void setParentOrderId(Long parentOrderId) {
        this.parentOrderId = parentOrderId;
    }


    public String getQrcodeText() {
        return qrcodeText;
    }

    public void setQrcodeText(String qrcodeText) {
        this.qrcodeText = qrcodeText;
    }

    public ReceiveDTO getReceive() {
        return receive;
    }

    public void setReceive(ReceiveDTO receive) {
        this.receive = receive;
    }

    /**
     * Declared static so Gson can create it without an enclosing FaceOrderDetailEntity. A
     * non-static inner class would need that outer reference, which Gson does not supply on its
     * own.
     */
    public static class ReceiveDTO implements Serializable {

        @SerializedName("address")
        private String address;
        /**
         * Integer here while receiveId below is Long. A JSON number beyond the int range, such as
         * 3000000000, fails Gson's parse with a JsonSyntaxException instead of being truncated.
         */
        @SerializedName("buyerUserId")
        private Integer buyerUserId;
        @SerializedName("createTime")
        private String createTime;
        /**
         * The key must match this exact spelling because Gson compares keys case- and
         * letter-exactly. A response that spells it any other way leaves this false, the primitive
         * default.
         */
        @SerializedName("defult")
        private boolean defult;
        /**
         * An int read from its own key, apart from the boolean defult above; nothing here keeps
         * the two in agreement.
         */
        @SerializedName("ifDefault")
        private int ifDefault;
        @SerializedName("label")
        private String label;
        /**
         * Read from a different key than address above. Both are stored exactly as sent, and
         * neither is derived from the other.
         */
        @SerializedName("receiveAdress")
        private String receiveAdress;
        @SerializedName("receiveId")
        private Long receiveId;
        @SerializedName("receiveName")
        private String receiveName;
        @SerializedName("receivePhone")
        private String receivePhone;
        /**
         * Primitive, so a missing key reads back as 0, the same as an explicit 0 in the response.
         */
        @SerializedName("receiveType")
        private int receiveType;
        @SerializedName("updateTime")
        private String updateTime;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Integer getBuyerUserId() {
            return buyerUserId;
        }

        public void setBuyerUserId(Integer buyerUserId) {
            this.buyerUserId = buyerUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Named isDefult after the JavaBean rule for primitive booleans. Gson never calls it, so
         * renaming it affects only Java callers, and the JSON key stays fixed by the annotation on
         * the field.
         */
        public boolean isDefult() {
            return defult;
        }

        public void setDefult(boolean defult) {
            this.defult = defult;
        }

        public int getIfDefault() {
            return ifDefault;
        }

        public void setIfDefault(int ifDefault) {
            this.ifDefault = ifDefault;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getReceiveAdress() {
            return receiveAdress;
        }

        public void setReceiveAdress(String receiveAdress) {
            this.receiveAdress = receiveAdress;
        }

        public Long getReceiveId() {
            return receiveId;
        }

        public void setReceiveId(Long receiveId) {
            this.receiveId = receiveId;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public int getReceiveType() {
            return receiveType;
        }

        public void setReceiveType(int receiveType) {
            this.receiveType = receiveType;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * One element of the parent's orders list. Gson fills one instance per array element, so index
     * i of getOrders() matches element i of the response.
     */
    public static class OrdersDTO implements Serializable {

        /**
         * Declared apart from the other annotated fields but bound the same way, because where a
         * field sits in the class does not change which key it reads.
         */
        @SerializedName("orderFormid")
        private String orderFormid;

        /**
         * Its key differs from f2fQrcodeText below only in letter case, and JSON keys are
         * case-sensitive, so each field reads only its exact spelling. Being an Integer, it is
         * null when absent, and unboxing it into an int then throws.
         */
        @SerializedName("f2fQrCodeScan")
        private Integer f2fQrCodeScan;

        public Integer getF2fQrCodeScan() {
            return f2fQrCodeScan;
        }

        public void setF2fQrCodeScan(Integer f2fQrCodeScan) {
            this.f2fQrCodeScan = f2fQrCodeScan;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        private String customerName;
        // carried into OrderEty by the JSON round trip, where the QR screen reads it
        private int skuTotal;
        @SerializedName("aboveState")
        private int aboveState;
        @SerializedName("address")
        private String address;
        /**
         * A String here, while SkusDTO.afterState is an int. Gson's String reader also accepts a
         * JSON number and keeps its text, so a value of 2 arrives as "2".
         */
        @SerializedName("afterState")
        private String afterState;
        /**
         * Stays null when the order has no bankInfo key, so reading its fields needs a null check
         * first.
         */
        @SerializedName("bankInfo")
        private BankInfoDTO bankInfo;
        @SerializedName("cancelReason")
        private String cancelReason;
        @SerializedName("chargePersonPhone")
        private String chargePersonPhone;
        @SerializedName("checkEdited")
        private int checkEdited;
        /**
         * Every amount in this class is a boxed Float, so each may be null when its key is absent.
         * Arithmetic or comparison with a primitive unboxes it and throws NullPointerException for
         * null.
         */
        @SerializedName("checkPrice")
        private Float checkPrice;
        /**
         * Null unless the order carries a collageDetail object; filled as a CollageDetailDTO with
         * its own nested person list.
         */
        @SerializedName("collageDetail")
        private CollageDetailDTO collageDetail;
        /**
         * Read from the order's own collageId key. CollageDetailDTO also has a collageId, and
         * nothing here checks that the two match.
         */
        @SerializedName("collageId")
        private Long collageId;
        @SerializedName("createBy")
        private int createBy;
        @SerializedName("createTime")
        private String createTime;
        @SerializedName("createUser")
        private String createUser;
        /**
         * Separate from orderFormid above; both are plain strings stored exactly as received.
         */
        @SerializedName("deliverFormid")
        private String deliverFormid;
        @SerializedName("dileveryTime")
        private String dileveryTime;
        @SerializedName("discountPrice")
        private Float discountPrice;
        @SerializedName("express")
        private String express;
        @SerializedName("f2fQrcodeText")
        private String f2fQrcodeText;
        @SerializedName("logisticsPrice")
        private Float logisticsPrice;
        @SerializedName("orderCheckId")
        private int orderCheckId;
        @SerializedName("orderFrom")
        private int orderFrom;
        /**
         * Stored as an int while parentOrderId is a Long. An id above 2147483647 makes Gson reject
         * the whole fromJson call rather than keep a wrapped value.
         */
        @SerializedName("orderId")
        private int orderId;
        @SerializedName("orderPrice")
        private Float orderPrice;
        @SerializedName("originalOrderPrice")
        private Float originalOrderPrice;
        @SerializedName("originalPrice")
        private Float originalPrice;
        @SerializedName("paymentMode")
        private String paymentMode;
        /**
         * Primitive, so a response that omits paymentState reads back as 0 and cannot be told
         * apart from a sent 0.
         */
        @SerializedName("paymentState")
        private int paymentState;
        @SerializedName("paymentTime")
        private String paymentTime;
        @SerializedName("price")
        private Float price;
        @SerializedName("priceReceived")
        private Float priceReceived;
        @SerializedName("receiveAdress")
        private String receiveAdress;
        @SerializedName("receiveName")
        private String receiveName;
        @SerializedName("receivePhone")
        private String receivePhone;
        @SerializedName("receiveTime")
        private String receiveTime;
        @SerializedName("remark")
        private String remark;
        @SerializedName("schoolService")
        private int schoolService;
        /**
         * A Long here, but BankInfoDTO.shopId and SkusDTO.shopId are ints. Comparing them widens
         * the int, and an id over 2147483647 that parses here fails in those nested fields.
         */
        @SerializedName("shopId")
        private Long shopId;
        @SerializedName("shopLogo")
        private String shopLogo;
        @SerializedName("shopName")
        private String shopName;
        @SerializedName("shopType")
        private int shopType;
        @SerializedName("state")
        private int state;
        /**
         * A boxed Long, unlike the String time fields such as createTime, so it is null when
         * absent. CollageDetailDTO.time reads the same key name at its own level as an int.
         */
        @SerializedName("time")
        private Long time;
        @SerializedName("transactionId")
        private String transactionId;
        @SerializedName("transferCode")
        private String transferCode;
        /**
         * A Long here, while SkusDTO.shopGroupWorkId is an int; each is read from its own object's
         * key.
         */
        @SerializedName("shopGroupWorkId")
        private Long shopGroupWorkId;
        @SerializedName("updateTime")
        private String updateTime;
        /**
         * Each order carries its own SKU list. As with orders, Gson supplies an ArrayList, an
         * empty array gives an empty list, and a missing key leaves null.
         */
        @SerializedName("skus")
        private List<SkusDTO> skus;

        public int getAboveState() {
            return aboveState;
        }

        public void setAboveState(int aboveState) {
            this.aboveState = aboveState;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAfterState() {
            return afterState;
        }

        public void setAfterState(String afterState) {
            this.afterState = afterState;
        }

        public BankInfoDTO getBankInfo() {
            return bankInfo;
        }

        public void setBankInfo(BankInfoDTO bankInfo) {
            this.bankInfo = bankInfo;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getChargePersonPhone() {
            return chargePersonPhone;
        }

        public void setChargePersonPhone(String chargePersonPhone) {
            this.chargePersonPhone = chargePersonPhone;
        }

        public int getCheckEdited() {
            return checkEdited;
        }

        public void setCheckEdited(int checkEdited) {
            this.checkEdited = checkEdited;
        }

        public Float getCheckPrice() {
            return checkPrice;
        }

        public void setCheckPrice(Float checkPrice) {
            this.checkPrice = checkPrice;
        }

        public CollageDetailDTO getCollageDetail() {
            return collageDetail;
        }

        public void setCollageDetail(CollageDetailDTO collageDetail) {
            this.collageDetail = collageDetail;
        }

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

        public String getDileveryTime() {
            return dileveryTime;
        }

        public void setDileveryTime(String dileveryTime) {
            this.dileveryTime = dileveryTime;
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

        public String getF2fQrcodeText() {
            return f2fQrcodeText;
        }

        public void setF2fQrcodeText(String f2fQrcodeText) {
            this.f2fQrcodeText = f2fQrcodeText;
        }

        public Float getLogisticsPrice() {
            return logisticsPrice;
        }

        public void setLogisticsPrice(Float logisticsPrice) {
            this.logisticsPrice = logisticsPrice;
        }

        public int getOrderCheckId() {
            return orderCheckId;
        }

        public void setOrderCheckId(int orderCheckId) {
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

        public int getOrderId() {
            return orderId;
        }

        /**
         * Accepts any int, including 0 and negatives; nothing here checks range.
         */
        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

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

        public int getPaymentState() {
            return paymentState;
        }

        public void setPaymentState(int paymentState) {
            this.paymentState = paymentState;
        }

        public String getPaymentTime() {
            return paymentTime;
        }

        public void setPaymentTime(String paymentTime) {
            this.paymentTime = paymentTime;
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

        public String getReceiveAdress() {
            return receiveAdress;
        }

        public void setReceiveAdress(String receiveAdress) {
            this.receiveAdress = receiveAdress;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getSchoolService() {
            return schoolService;
        }

        public void setSchoolService(int schoolService) {
            this.schoolService = schoolService;
        }

        public Long getShopId() {
            return shopId;
        }

        public void setShopId(Long shopId) {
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

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public String getTransferCode() {
            return transferCode;
        }

        public void setTransferCode(String transferCode) {
            this.transferCode = transferCode;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Returns the live list, so edits through it change this order's SKUs directly.
         */
        public List<SkusDTO> getSkus() {
            return skus;
        }

        public void setSkus(List<SkusDTO> skus) {
            this.skus = skus;
        }

        public Long getShopGroupWorkId() {
            return shopGroupWorkId;
        }

        public void setShopGroupWorkId(Long shopGroupWorkId) {
            this.shopGroupWorkId = shopGroupWorkId;
        }

        /**
         * Nested static inside OrdersDTO, so other code names it
         * FaceOrderDetailEntity.OrdersDTO.BankInfoDTO. It is filled from an order's bankInfo
         * object.
         */
        public static class BankInfoDTO implements Serializable {

            @SerializedName("bankCard")
            private String bankCard;
            @SerializedName("bankName")
            private String bankName;
            /**
             * Read only under the exact key collectionNme. Gson skips unknown keys by default, so
             * a differently spelled key is ignored and this stays null.
             */
            @SerializedName("collectionNme")
            private String collectionNme;
            @SerializedName("location")
            private String location;
            @SerializedName("shopCode")
            private String shopCode;
            /**
             * A primitive int, so a missing key gives 0, and a value beyond the int range fails
             * the parse.
             */
            @SerializedName("shopId")
            private int shopId;
            @SerializedName("shopName")
            private String shopName;
            @SerializedName("shopType")
            private int shopType;

            public String getBankCard() {
                return bankCard;
            }

            public void setBankCard(String bankCard) {
                this.bankCard = bankCard;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getCollectionNme() {
                return collectionNme;
            }

            public void setCollectionNme(String collectionNme) {
                this.collectionNme = collectionNme;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getShopCode() {
                return shopCode;
            }

            public void setShopCode(String shopCode) {
                this.shopCode = shopCode;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public int getShopType() {
                return shopType;
            }

            public void setShopType(int shopType) {
                this.shopType = shopType;
            }
        }

        /**
         * Filled from an order's collageDetail object. Its fields sit beside, not inside, the
         * order's own fields of the same names, such as collageId and createTime.
         */
        public static class CollageDetailDTO implements Serializable {

            @SerializedName("collageId")
            private Long collageId;
            @SerializedName("createTime")
            private String createTime;
            /**
             * A primitive int with no unit fixed by this class; an absent key reads as 0.
             */
            @SerializedName("effectiveTime")
            private int effectiveTime;
            /**
             * people and person come from two separate keys, and nothing here relates either count
             * to the size of personList.
             */
            @SerializedName("people")
            private int people;
            @SerializedName("person")
            private int person;
            @SerializedName("state")
            private int state;
            @SerializedName("time")
            private int time;
            /**
             * Gson builds an ArrayList of PersonListDTO from the array. The list is null when the
             * key is missing, and empty for an empty array.
             */
            @SerializedName("personList")
            private List<PersonListDTO> personList;

            public Long getCollageId() {
                return collageId;
            }

            public void setCollageId(Long collageId) {
                this.collageId = collageId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getEffectiveTime() {
                return effectiveTime;
            }

            public void setEffectiveTime(int effectiveTime) {
                this.effectiveTime = effectiveTime;
            }

            public int getPeople() {
                return people;
            }

            public void setPeople(int people) {
                this.people = people;
            }

            public int getPerson() {
                return person;
            }

            public void setPerson(int person) {
                this.person = person;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public List<PersonListDTO> getPersonList() {
                return personList;
            }

            public void setPersonList(List<PersonListDTO> personList) {
                this.personList = personList;
            }

            /**
             * Each personList element becomes one instance holding only headImage and name. Any
             * other keys in that element are dropped during parsing and are gone if the object is
             * serialized again.
             */
            public static class PersonListDTO implements Serializable {

                @SerializedName("headImage")
                private String headImage;
                @SerializedName("name")
                private String name;

                public String getHeadImage() {
                    return headImage;
                }

                public void setHeadImage(String headImage) {
                    this.headImage = headImage;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * One entry in an order's skus array. Its ids and states are mostly primitive ints, so
         * absent keys become 0, while the amounts and productId, skuId and commentId are boxed and
         * become null.
         */
        public static class SkusDTO implements Serializable {

            @SerializedName("activityType")
            private int activityType;
            @SerializedName("afterState")
            private int afterState;
            @SerializedName("category")
            private int category;
            @SerializedName("certState")
            private int certState;
            /**
             * A Float, while number below is an int. A fractional value such as 1.5 is kept here
             * but makes Gson's int reader fail for number.
             */
            @SerializedName("checkNumber")
            private Float checkNumber;
            @SerializedName("checkTotal")
            private Float checkTotal;
            @SerializedName("commentId")
            private Long commentId;
            @SerializedName("deliveryState")
            private int deliveryState;
            @SerializedName("groupProductStatus")
            private int groupProductStatus;
            @SerializedName("groupType")
            private int groupType;
            /**
             * These int fields default to 0 when their keys are absent, so a 0 read back does not
             * show whether the key was sent.
             */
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
            @SerializedName("number")
            private int number;
            @SerializedName("originalPrice")
            private Float originalPrice;
            @SerializedName("price")
            private Float price;
            @SerializedName("productId")
            private Long productId;
            @SerializedName("productName")
            private String productName;
            @SerializedName("productType")
            private int productType;
            @SerializedName("selected")
            private int selected;
            @SerializedName("shelveState")
            private int shelveState;
            @SerializedName("shopDiscountId")
            private int shopDiscountId;
            /**
             * An int here but a Long on OrdersDTO, so an id above 2147483647 parses at order level
             * and fails here.
             */
            @SerializedName("shopGroupWorkId")
            private int shopGroupWorkId;
            @SerializedName("shopId")
            private int shopId;
            @SerializedName("shopSeckillId")
            private int shopSeckillId;
            @SerializedName("shopType")
            private int shopType;
            @SerializedName("sku")
            private String sku;
            /**
             * The numeric skuId and the string sku below come from separate keys and are stored
             * independently.
             */
            @SerializedName("skuId")
            private Long skuId;
            @SerializedName("stockNumber")
            private int stockNumber;
            @SerializedName("supplyState")
            private int supplyState;
            @SerializedName("total")
            private Float total;
            @SerializedName("value")
            private String value;
            /**
             * The wildcard element type makes Gson fall back to its generic mapping: JSON objects
             * become maps, arrays become lists, strings stay strings and every number becomes a
             * Double, so an element 3 comes back as 3.0.
             */
            @SerializedName("enablePaymentMode")
            private List<?> enablePaymentMode;
            /**
             * Uses the same generic mapping as enablePaymentMode. It is held apart from the single
             * value string above, and nothing ties the two together.
             */
            @SerializedName("values")
            private List<?> values;
            @SerializedName("weight")
            private Float weight;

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

            /**
             * Returns 0 both when the key was absent and when the response sent 0.
             */
            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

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

            public Long getProductId() {
                return productId;
            }

            public void setProductId(Long productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getProductType() {
                return productType;
            }

            public void setProductType(int productType) {
                this.productType = productType;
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

            public Long getSkuId() {
                return skuId;
            }

            public void setSkuId(Long skuId) {
                this.skuId = skuId;
            }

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
             * Elements are typed only as Object, so callers must check each one, for example with
             * instanceof Double or instanceof String, before casting.
             */
            public List<?> getEnablePaymentMode() {
                return enablePaymentMode;
            }

            public void setEnablePaymentMode(List<?> enablePaymentMode) {
                this.enablePaymentMode = enablePaymentMode;
            }

            public List<?> getValues() {
                return values;
            }

            /**
             * Accepts a list of any element type and stores the reference as given; no element
             * check happens here.
             */
            public void setValues(List<?> values) {
                this.values = values;
            }

            /**
             * A boxed Float, null when the key is absent, so unboxing it for arithmetic throws in
             * that case.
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
