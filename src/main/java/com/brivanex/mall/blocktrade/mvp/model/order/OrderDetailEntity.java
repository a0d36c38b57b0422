/*
 * Holds one order's detail as a set of plain fields that Gson fills from a JSON object and that
 * the rest of the app reads back through getters or public fields. Keys come from the
 * @SerializedName values where present; otherwise Gson's default naming uses the field name
 * itself. The nested BankInfoDTO, CollageDetailDTO and PersonListDTO mirror sub-objects of the
 * same JSON, and each instance owns its nested objects and lists by reference only. Nothing is
 * computed here: every getter returns the stored value and every setter overwrites it, so the only
 * logic is Gson's type conversion and Java's boxing and unboxing.
 */
package com.brivanex.mall.blocktrade.mvp.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements Serializable so the object can be written with Java serialization. That works only
 * while every non-null, non-transient field value is itself serializable; String, BigDecimal,
 * Integer and Long are, and so are the nested BankInfoDTO, CollageDetailDTO and PersonListDTO
 * declared here. Gson reads public and private fields alike, so visibility does not decide which
 * keys are parsed.
 */
public class OrderDetailEntity implements Serializable  {

    /**
     * address :
     * afterState :
     * bankInfo : {"bankCard":"","bankName":"","collectionNme":"","location":"","shopCode":"","shopId":0,"shopName":""}
     * chargePersonPhone :
     * collageDetail : {"collageId":0,"createTime":"","effectiveTime":0,"people":0,"person":0,"personList":[{"headImage":"","name":""}],"state":0,"time":0}
     * collageId : 0
     * createTime :
     * deliverFormid :
     * dileveryTime :
     * discountPrice : 0
     * express :
     * logisticsPrice : 0
     * orderFormid :
     * orderId : 0
     * orderPrice : 0
     * paymentMode :
     * paymentState : 0
     * paymentTime :
     * price : 0
     * receiveAdress :
     * receiveName :
     * receivePhone :
     * receiveTime :
     * remark :
     * shopGroupWorkId : 0
     * shopId : 0
     * shopName :
     * skus : [{"activityType":0,"afterState":0,"category":0,"commentId":0,"ifAdd":0,"ifAfter":0,"ifLogistics":0,"ifOversold":0,"image":"","initPurchase":0,"number":0,"price":0,"productId":0,"productName":"","selected":0,"shelveState":0,"shopDiscountId":0,"shopGroupWorkId":0,"shopId":0,"shopSeckillId":0,"sku":"","skuId":0,"stockNumber":0,"total":0,"value":"","values":[],"weight":0}]
     * state : 0
     * time : 0
     * transactionId :
     * transferCode :
     */

    @SerializedName("address")
    private String address;
    /**
     * Kept as a String, while the per-SKU afterState further down is an int. Gson's String adapter
     * also accepts a JSON number here and stores its text, so "2" and 2 both arrive as the string
     * "2".
     */
    @SerializedName("afterState")
    private String afterState;
    /**
     * Left null when the JSON has no bankInfo key or it is null, so callers must check it before
     * reading its members.
     */
    @SerializedName("bankInfo")
    private BankInfoDTO bankInfo;
    @SerializedName("chargePersonPhone")
    private String chargePersonPhone;
    /**
     * Null unless the response carries a collageDetail object; its fields then follow the
     * CollageDetailDTO rules below.
     */
    @SerializedName("collageDetail")
    private CollageDetailDTO collageDetail;
    /**
     * Boxed Integer, so a missing key leaves null, while getCollageId returns a primitive int; see
     * the rule at that getter.
     */
    @SerializedName("collageId")
    private Integer collageId;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("deliverFormid")
    private String deliverFormid;
    @SerializedName("dileveryTime")
    private String dileveryTime;
    /**
     * Money fields use BigDecimal so Gson keeps the exact decimal text: "0.10" becomes 0.10 with
     * scale 2, with no binary rounding as a double would give.
     */
    @SerializedName("discountPrice")
    private BigDecimal discountPrice;
    @SerializedName("express")
    private String express;
    @SerializedName("logisticsPrice")
    private BigDecimal logisticsPrice;
    @SerializedName("orderFormid")
    private String orderFormid;
    /**
     * Primitive int, so a missing or null key leaves 0 and an order id of 0 cannot be told apart
     * from an absent one.
     */
    @SerializedName("orderId")
    private int orderId;
    /**
     * BigDecimal equality includes scale: new BigDecimal("1.0").equals(new BigDecimal("1.00")) is
     * false while compareTo returns 0, so comparisons of these amounts need compareTo.
     */
    @SerializedName("orderPrice")
    private BigDecimal orderPrice;
    @SerializedName("paymentMode")
    private String paymentMode;
    /**
     * Boxed, so null when absent; getPaymentState unboxes it.
     */
    @SerializedName("paymentState")
    private Integer paymentState;
    @SerializedName("paymentTime")
    private String paymentTime;
    public BigDecimal checkPrice;
    /**
     * 验货是否修改过
     */

    public Integer checkEdited;
    /**
     * A JSON string such as "12.50" or a number such as 12.5 both parse into this BigDecimal; a
     * non-numeric string makes Gson throw during parsing.
     */
    @SerializedName("price")
    private BigDecimal price;//订单金额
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
    /**
     * Boxed Integer paired with an int getter, like collageId.
     */
    @SerializedName("shopGroupWorkId")
    private Integer shopGroupWorkId;
    /**
     * Boxed here, whereas BankInfoDTO.shopId is a primitive int that defaults to 0.
     */
    @SerializedName("shopId")
    private Integer shopId;
    @SerializedName("shopName")
    private String shopName;
    /**
     * The element type is OrderListEntity.ListDTO.SkusDTO, not the SkusDTO nested in this class,
     * so Gson builds elements of that type and edits to the local SkusDTO do not change what this
     * list holds.
     */
    @SerializedName("skus")
    private List<OrderListEntity.ListDTO.SkusDTO> skus;
    /**
     * Boxed Integer; getState unboxes it.
     */
    @SerializedName("state")
    private Integer state;
    /**
     * A long holds values beyond int range, unlike CollageDetailDTO.time, which is an int.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("transferCode")
    private String transferCode;



    /**
     * Primitive int, so 0 when the key is absent.
     */
    @SerializedName("ifNotComment")
    private int ifNotComment;

    public int getIfNotComment() {
        return ifNotComment;
    }

    public void setIfNotComment(int ifNotComment) {
        this.ifNotComment = ifNotComment;
    }

    /**
     * Builds the text by concatenation in declaration-like order; nested objects print through
     * their own toString, and since BankInfoDTO and CollageDetailDTO do not override it they show
     * as class name and hash. It leaves out ifNotComment, orderFrom, logistics and updateTime, so
     * a field appears in this output only once it is added to this chain. Null fields print as the
     * text null.
     */
    @Override
    public String toString() {
        return "OrderDetailEntity{" +
                "address='" + address + '\'' +
                ", afterState='" + afterState + '\'' +
                ", bankInfo=" + bankInfo +
                ", chargePersonPhone='" + chargePersonPhone + '\'' +
                ", collageDetail=" + collageDetail +
                ", collageId=" + collageId +
                ", createTime='" + createTime + '\'' +
                ", deliverFormid='" + deliverFormid + '\'' +
                ", dileveryTime='" + dileveryTime + '\'' +
                ", discountPrice=" + discountPrice +
                ", express='" + express + '\'' +
                ", logisticsPrice=" + logisticsPrice +
                ", orderFormid='" + orderFormid + '\'' +
                ", orderId=" + orderId +
                ", orderPrice=" + orderPrice +
                ", paymentMode='" + paymentMode + '\'' +
                ", paymentState=" + paymentState +
                ", paymentTime='" + paymentTime + '\'' +
                ", checkPrice=" + checkPrice +
                ", price=" + price +
                ", receiveAdress='" + receiveAdress + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", receivePhone='" + receivePhone + '\'' +
                ", receiveTime='" + receiveTime + '\'' +
                ", remark='" + remark + '\'' +
                ", shopGroupWorkId=" + shopGroupWorkId +
                ", shopId=" + shopId +
                ", shopName='" + shopName + '\'' +
                ", skus=" + skus +
                ", state=" + state +
                ", time=" + time +
                ", transactionId='" + transactionId + '\'' +
                ", transferCode='" + transferCode + '\'' +
                ", aboveState=" + aboveState +
                ", cancelReason='" + cancelReason + '\'' +
                ", shopType=" + shopType +
                ", priceReceived=" + priceReceived +
                ", orderCheckId=" + orderCheckId +
                ", originalOrderPrice=" + originalOrderPrice +
                ", originalPrice=" + originalPrice +
                ", schoolService=" + schoolService +
                ", shopLogo='" + shopLogo + '\'' +
                ", checkEdited='" + checkEdited + '\'' +
                ", category='" + category + '\'' +
                ", dropShip='" + dropShip + '\'' +
                '}';
    }


    private String shopLogo;


    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    /**
     * Primitive int with no annotation: read from the "aboveState" key and 0 when absent.
     */
    private int aboveState;

    private String cancelReason;

    public int getAboveState() {
        return aboveState;
    }

    public void setAboveState(int aboveState) {
        this.aboveState = aboveState;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Primitive int, 0 when the response omits shopType.
     */
    private int shopType;

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    /**
     * Null when absent, so arithmetic on it needs a null check first.
     */
    private BigDecimal priceReceived;

    public BigDecimal getPriceReceived() {
        return priceReceived;
    }

    public void setPriceReceived(BigDecimal priceReceived) {
        this.priceReceived = priceReceived;
    }

    /**
     * Boxed Long with a Long getter, so null passes through to callers instead of failing at
     * unboxing as the int getters do.
     */
    private Long orderCheckId;

    public Long getOrderCheckId() {
        return orderCheckId;
    }

    public void setOrderCheckId(Long orderCheckId) {
        this.orderCheckId = orderCheckId;
    }

    /**
     * Stays null unless the response includes originalOrderPrice.
     */
    private BigDecimal originalOrderPrice;

    public BigDecimal getOriginalOrderPrice() {
        return originalOrderPrice;
    }

    public void setOriginalOrderPrice(BigDecimal originalOrderPrice) {
        this.originalOrderPrice = originalOrderPrice;
    }

    private BigDecimal originalPrice;

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Primitive int with an int getter, so it never fails on a missing key and reads as 0.
     */
    private int schoolService;

    /**
     * Public boxed Integer with no getter and not included in toString; null when absent.
     */
    public Integer orderFrom;


    public int getSchoolService() {
        return schoolService;
    }

    public void setSchoolService(int schoolService) {
        this.schoolService = schoolService;
    }

    /**
     * Public primitive ints keyed by their field names; both read as 0 when absent.
     */
    public int category;
    public int dropShip;

    /**
     * Filled by Gson from a "logistics" object and left null without one; it has no getter and is
     * not in toString.
     */
    public LogisticsEntity logistics;

    /**
     * Public String with no getter, keyed "updateTime".
     */
    public String updateTime;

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

    public String getChargePersonPhone() {
        return chargePersonPhone;
    }

    public void setChargePersonPhone(String chargePersonPhone) {
        this.chargePersonPhone = chargePersonPhone;
    }

    public CollageDetailDTO getCollageDetail() {
        return collageDetail;
    }

    public void setCollageDetail(CollageDetailDTO collageDetail) {
        this.collageDetail = collageDetail;
    }

    /**
     * Auto-unboxes the Integer field: if the JSON omitted collageId or sent null, this call throws
     * NullPointerException instead of returning 0.
     */
    public int getCollageId() {
        return collageId;
    }

    /**
     * Autoboxes the int, so after this call getCollageId can no longer fail on null.
     */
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

    public String getDileveryTime() {
        return dileveryTime;
    }

    public void setDileveryTime(String dileveryTime) {
        this.dileveryTime = dileveryTime;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public BigDecimal getLogisticsPrice() {
        return logisticsPrice;
    }

    public void setLogisticsPrice(BigDecimal logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public String getOrderFormid() {
        return orderFormid;
    }

    public void setOrderFormid(String orderFormid) {
        this.orderFormid = orderFormid;
    }

    /**
     * Returns the primitive directly, so it is 0 for a missing id.
     */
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

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Unboxes paymentState and throws NullPointerException while that field is null.
     */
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    /**
     * Unboxes shopGroupWorkId; it throws while the field is null.
     */
    public int getShopGroupWorkId() {
        return shopGroupWorkId;
    }

    public void setShopGroupWorkId(int shopGroupWorkId) {
        this.shopGroupWorkId = shopGroupWorkId;
    }

    /**
     * Unboxes shopId; it throws while the field is null.
     */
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

    /**
     * Returns the stored list itself, with no copy, so adding or removing elements through the
     * result changes this entity; it is null when the JSON had no skus.
     */
    public List<OrderListEntity.ListDTO.SkusDTO> getSkus() {
        return skus;
    }

    /**
     * Stores the caller's list reference; later changes the caller makes to that list show up
     * here.
     */
    public void setSkus(List<OrderListEntity.ListDTO.SkusDTO> skus) {
        this.skus = skus;
    }

    /**
     * Unboxes state; it throws while the field is null.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the primitive long, 0 when the key was absent.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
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

    /**
     * Bank sub-object of the order JSON, mapped the same way as the outer class; each String is
     * null when its key is missing.
     */
    public static class BankInfoDTO implements Serializable {
        /**
         * bankCard :
         * bankName :
         * collectionNme :
         * location :
         * shopCode :
         * shopId : 0
         * shopName :
         */

        @SerializedName("bankCard")
        private String bankCard;
        @SerializedName("bankName")
        private String bankName;
        /**
         * The key string must stay spelled exactly as the server sends it, since the field name
         * itself does not decide the key.
         */
        @SerializedName("collectionNme")
        private String collectionNme;
        @SerializedName("location")
        private String location;
        @SerializedName("shopCode")
        private String shopCode;
        /**
         * Primitive int, unlike the outer Integer shopId, so it reads 0 rather than failing when
         * absent.
         */
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopName")
        private String shopName;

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
    }

    /**
     * Group-purchase sub-object with only primitive ints and Strings apart from personList, so its
     * int getters return 0 for missing keys and never throw.
     */
    public static class CollageDetailDTO implements Serializable {
        /**
         * collageId : 0
         * createTime :
         * effectiveTime : 0
         * people : 0
         * person : 0
         * personList : [{"headImage":"","name":""}]
         * state : 0
         * time : 0
         */

        @SerializedName("collageId")
        private int collageId;
        @SerializedName("createTime")
        private String createTime;
        /**
         * An int: Gson throws while parsing if the JSON number has a fraction or exceeds
         * 2147483647.
         */
        @SerializedName("effectiveTime")
        private int effectiveTime;
        @SerializedName("people")
        private int people;
        @SerializedName("person")
        private int person;
        @SerializedName("state")
        private int state;
        /**
         * Same int limit as effectiveTime; a value above 2147483647 fails the whole parse rather
         * than wrapping around.
         */
        @SerializedName("time")
        private int time;
        /**
         * Each JSON array element becomes a PersonListDTO; a missing key leaves null rather than
         * an empty list.
         */
        @SerializedName("personList")
        private List<PersonListDTO> personList;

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

        /**
         * Returns the stored list reference, so callers share and can mutate it; callers must
         * null-check it before iterating.
         */
        public List<PersonListDTO> getPersonList() {
            return personList;
        }

        public void setPersonList(List<PersonListDTO> personList) {
            this.personList = personList;
        }

        /**
         * One participant entry; both Strings stay null when their keys are absent.
         */
        public static class PersonListDTO implements Serializable {
            /**
             * headImage :
             * name :
             */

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
     * Per-SKU line mapped by Gson like the other nested classes. Unlike them it does not implement
     * Serializable, so Java serialization of an instance fails with NotSerializableException.
     */
    public static class SkusDTO {
        /**
         * activityType : 0
         * afterState : 0
         * category : 0
         * commentId : 0
         * ifAdd : 0
         * ifAfter : 0
         * ifLogistics : 0
         * ifOversold : 0
         * image :
         * initPurchase : 0
         * number : 0
         * price : 0
         * productId : 0
         * productName :
         * selected : 0
         * shelveState : 0
         * shopDiscountId : 0
         * shopGroupWorkId : 0
         * shopId : 0
         * shopSeckillId : 0
         * sku :
         * skuId : 0
         * stockNumber : 0
         * total : 0
         * value :
         * values : []
         * weight : 0
         */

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
        @SerializedName("initPurchase")
        private int initPurchase;
        @SerializedName("number")
        private int number;
        /**
         * Unit price as an exact BigDecimal; total below is a separate key and is not derived from
         * price and number here.
         */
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
        @SerializedName("total")
        private BigDecimal total;
        @SerializedName("value")
        private String value;
        /**
         * A float is binary, so a JSON weight of 0.1 is stored as the nearest float, about
         * 0.100000001, not exactly 0.1.
         */
        @SerializedName("weight")
        private float weight;
        /**
         * With the wildcard element type Gson uses its generic object mapping: JSON numbers become
         * Double, objects become maps and strings stay String, so callers must cast each element.
         */
        @SerializedName("values")
        private List<?> values;

        /**
         * Public BigDecimal with no annotation, keyed "checkNumber" and null when absent.
         */
        public BigDecimal checkNumber;

        /**
         * Keyed "originalPrice" by its field name; it is separate from the per-unit price field
         * above.
         */
        public BigDecimal originalPrice;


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

        public BigDecimal getTotal() {
            return total;
        }

        public void setTotal(BigDecimal total) {
            this.total = total;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        /**
         * Returns the raw list; elements are typed Object, so each use needs an instanceof check
         * or a cast.
         */
        public List<?> getValues() {
            return values;
        }

        public void setValues(List<?> values) {
            this.values = values;
        }
    }
}
