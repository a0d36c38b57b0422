/*
 * Holds one shop's data together with a page of its product entries, decoded by Gson from a JSON
 * response. The outer object carries shop-level ints and strings. Its page field holds a PageDTO
 * with a total and a list of ListDTO entries, and each ListDTO describes one product with ids,
 * prices, status text and many int fields. Every field is bound to its JSON key by
 * @SerializedName, so the Java names can change but the annotation strings must match the keys in
 * the data. All three levels implement Serializable, and no value is validated or derived; the
 * accessors only read and write fields.
 */
package com.brivanex.mall.blocktrade.mvp.model.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Gson fills these fields directly by reflection, so the setters play no part in decoding; they
 * matter only to code that builds or edits instances by hand.
 */
public class ShopProductsEntity implements Serializable {
    @SerializedName("authenType")
    private int authenType;

    @SerializedName("authenticationState")
    private int authenticationState;

    @SerializedName("commitmentProtocol")
    private int commitmentProtocol;

    @SerializedName("contractState")
    private int contractState;

    @SerializedName("number")
    private int number;

    /**
     * Null when the response has no page key, since Gson does not create an empty PageDTO; callers
     * must check it before calling getList.
     */
    @SerializedName("page")
    private PageDTO page;

    /**
     * Shop-level id and display values. Each ListDTO also carries its own shopId, shopName and
     * shopType, and nothing here keeps the two copies in agreement.
     */
    @SerializedName("shopId")
    private int shopId;
    @SerializedName("shopLogo")
    private String shopLogo;
    @SerializedName("shopName")
    private String shopName;
    @SerializedName("shopType")
    private int shopType;

    public int getAuthenType() {
        return authenType;
    }

    public void setAuthenType(int authenType) {
        this.authenType = authenType;
    }

    public int getAuthenticationState() {
        return authenticationState;
    }

    public void setAuthenticationState(int authenticationState) {
        this.authenticationState = authenticationState;
    }

    public int getCommitmentProtocol() {
        return commitmentProtocol;
    }

    public void setCommitmentProtocol(int commitmentProtocol) {
        this.commitmentProtocol = commitmentProtocol;
    }

    public int getContractState() {
        return contractState;
    }

    public void setContractState(int contractState) {
        this.contractState = contractState;
    }

    /**
     * Prints the fields in a different order from their declarations. Page prints through
     * PageDTO's inherited Object.toString, so the log shows only its class name and hash code, not
     * its total or its product list.
     */
    @Override
    public String toString() {
        return "ShopProductsEntity{" +
                "number=" + number +
                ", page=" + page +
                ", shopId=" + shopId +
                ", shopLogo='" + shopLogo + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopType=" + shopType +
                ", authenType=" + authenType +
                ", authenticationState=" + authenticationState +
                ", commitmentProtocol=" + commitmentProtocol +
                ", contractState=" + contractState +
                '}';
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public PageDTO getPage() {
        return page;
    }

    public void setPage(PageDTO page) {
        this.page = page;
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

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    /**
     * Holds a count and a list that are read independently from JSON; total is never checked
     * against list.size(), so the two can differ.
     */
    public static class PageDTO implements Serializable {
        @SerializedName("total")
        private int total;

        /**
         * Declared as the List interface; Gson builds an ArrayList for it, which is Serializable,
         * so the whole object graph can go through Java serialization.
         */
        @SerializedName("list")
        private List<ListDTO> list;

        /**
         * Returns the list as Gson built it, or null if the key was missing; an empty JSON array
         * gives an empty list rather than null.
         */
        public List<ListDTO> getList() {
            return list;
        }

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
         * One product entry of the page. No field has a default beyond Java's own, so numeric
         * fields read 0 and reference fields read null when their keys are missing.
         */
        public static class ListDTO implements Serializable {
            @SerializedName("activityType")
            private int activityType;
            @SerializedName("category")
            private int category;
            @SerializedName("certState")
            private int certState;
            @SerializedName("classifyType")
            private int classifyType;
            /**
             * Kept as the raw JSON text with no date parsing, so any formatting or comparison must
             * parse it first.
             */
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("image")
            private String image;
            @SerializedName("initBuyNum")
            private int initBuyNum;
            @SerializedName("number")
            private int number;
            /**
             * BigDecimal keeps the exact digits and scale given in the JSON, so 19.90 and 19.9 are
             * unequal under equals but equal under compareTo; compare prices with compareTo.
             */
            @SerializedName("originalPrice")
            private BigDecimal originalPrice;
            @SerializedName("price")
            private BigDecimal price;
            @SerializedName("productBrief")
            private String productBrief;
            @SerializedName("productId")
            private int productId;
            @SerializedName("productName")
            private String productName;
            @SerializedName("productStatus")
            private String productStatus;
            @SerializedName("shopAdress")
            private String shopAdress;
            @SerializedName("shopId")
            private int shopId;
            @SerializedName("shopName")
            private String shopName;
            @SerializedName("shopType")
            private int shopType;
            @SerializedName("skuId")
            private int skuId;
            /**
             * A float, unlike PageDTO's int total. A float holds about seven significant digits,
             * so a value such as 12345678.9 reads back as 12345679.0.
             */
            @SerializedName("total")
            private float total;
            @SerializedName("users")
            private int users;

            /**
             * These int values are passed through as received; this class gives no meaning to
             * particular values and converts none of them to boolean.
             */
            @SerializedName("needConfirm")
            private int needConfirm;
            @SerializedName("needContract")
            private int needContract;
            @SerializedName("needExtraSku")
            private int needExtraSku;
            @SerializedName("timeSkuStatus")
            private int timeSkuStatus;
            @SerializedName("useDecimal")
            private int useDecimal;

            /**
             * Builds a one-line dump for logs. A null String field prints as the text null inside
             * its quotes, for example image='null', and prices print through BigDecimal.toString.
             */
            @Override
            public String toString() {
                return "ListDTO{" +
                        "activityType=" + activityType +
                        ", category=" + category +
                        ", image='" + image + '\'' +
                        ", initBuyNum=" + initBuyNum +
                        ", number=" + number +
                        ", originalPrice=" + originalPrice +
                        ", price=" + price +
                        ", productBrief='" + productBrief + '\'' +
                        ", productId=" + productId +
                        ", productName='" + productName + '\'' +
                        ", productStatus='" + productStatus + '\'' +
                        ", shopAdress='" + shopAdress + '\'' +
                        ", shopId=" + shopId +
                        ", shopName='" + shopName + '\'' +
                        ", shopType=" + shopType +
                        ", skuId=" + skuId +
                        ", total=" + total +
                        ", users=" + users +
                        ", needConfirm=" + needConfirm +
                        ", needContract=" + needContract +
                        ", needExtraSku=" + needExtraSku +
                        ", certState=" + certState +
                        ", timeSkuStatus=" + timeSkuStatus +
                        ", useDecimal=" + useDecimal +
                        ", classifyType='" + classifyType + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", timeSkuName='" + timeSkuName + '\'' +
                        ", timeSkuValue='" + timeSkuValue + '\'' +
                        '}';
            }

            /**
             * Declared after toString, but Java fields are visible to every method of the class
             * wherever they appear, so toString already reads them.
             */
            @SerializedName("timeSkuName")
            private String timeSkuName;
            @SerializedName("timeSkuValue")
            private String timeSkuValue;

            public int getNeedConfirm() {
                return needConfirm;
            }

            public void setNeedConfirm(int needConfirm) {
                this.needConfirm = needConfirm;
            }

            public int getNeedContract() {
                return needContract;
            }

            public void setNeedContract(int needContract) {
                this.needContract = needContract;
            }

            public int getNeedExtraSku() {
                return needExtraSku;
            }

            public void setNeedExtraSku(int needExtraSku) {
                this.needExtraSku = needExtraSku;
            }

            public int getCertState() {
                return certState;
            }

            public void setCertState(int certState) {
                this.certState = certState;
            }

            public int getTimeSkuStatus() {
                return timeSkuStatus;
            }

            public void setTimeSkuStatus(int timeSkuStatus) {
                this.timeSkuStatus = timeSkuStatus;
            }

            /**
             * Returned as stored; nothing in this class rounds price, originalPrice or total based
             * on it.
             */
            public int getUseDecimal() {
                return useDecimal;
            }

            public void setUseDecimal(int useDecimal) {
                this.useDecimal = useDecimal;
            }

            public int getClassifyType() {
                return classifyType;
            }

            public void setClassifyType(int classifyType) {
                this.classifyType = classifyType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getTimeSkuName() {
                return timeSkuName;
            }

            public void setTimeSkuName(String timeSkuName) {
                this.timeSkuName = timeSkuName;
            }

            public String getTimeSkuValue() {
                return timeSkuValue;
            }

            public void setTimeSkuValue(String timeSkuValue) {
                this.timeSkuValue = timeSkuValue;
            }

            public int getActivityType() {
                return activityType;
            }

            public void setActivityType(int activityType) {
                this.activityType = activityType;
            }

            public int getCategory() {
                return category;
            }

            public void setCategory(int category) {
                this.category = category;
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

            public BigDecimal getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(BigDecimal originalPrice) {
                this.originalPrice = originalPrice;
            }

            /**
             * Null when the JSON has no price key, since a BigDecimal field gets no default;
             * callers doing arithmetic must check it first.
             */
            public BigDecimal getPrice() {
                return price;
            }

            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public String getProductBrief() {
                return productBrief;
            }

            public void setProductBrief(String productBrief) {
                this.productBrief = productBrief;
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

            public String getProductStatus() {
                return productStatus;
            }

            public void setProductStatus(String productStatus) {
                this.productStatus = productStatus;
            }

            /**
             * The JSON key is shopAdress exactly as spelled here, so changing the annotation
             * string would stop Gson from filling this field from data that uses that key.
             */
            public String getShopAdress() {
                return shopAdress;
            }

            public void setShopAdress(String shopAdress) {
                this.shopAdress = shopAdress;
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

            public int getSkuId() {
                return skuId;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public float getTotal() {
                return total;
            }

            public void setTotal(float total) {
                this.total = total;
            }

            public int getUsers() {
                return users;
            }

            public void setUsers(int users) {
                this.users = users;
            }
        }
    }
}
