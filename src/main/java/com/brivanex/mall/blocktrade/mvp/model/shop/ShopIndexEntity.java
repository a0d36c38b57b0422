/*
 * Holds the decoded JSON for one shop's index data: the shop's own fields plus nested lists of
 * certificates, coupons, discount campaigns, group-work campaigns and seckill campaigns. Gson
 * fills each field from the JSON key named in its @SerializedName annotation, and the nested
 * static classes receive the objects inside each JSON array. One product type,
 * ShopDiscountDTO.DiscountProductsDTO, is shared by the discount, group-work and seckill lists, so
 * a single product shape serves all three campaign kinds. No method does more than return or
 * assign a field, except the toString overrides, which print the whole object graph for logging.
 */
package com.brivanex.mall.blocktrade.mvp.model.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root object of the shop index response; it implements Serializable like every nested type below,
 * so the whole tree can go through Java serialization as long as the list objects and the
 * shopImage elements are serializable too.
 */
public class ShopIndexEntity  implements Serializable {

    @SerializedName("shopWechat")
    private String shopWechat;
    /**
     * Has no annotation, so Gson maps it under the field's own name; it is public with no getter
     * or setter, so callers read and write it directly, and toString still prints it.
     */
    public String commitmentProtocol;
    /**
     * Public, yet it also has a getter and no setter, so it can be written only by Gson or by
     * direct field access.
     */
    @SerializedName("shopPhone")
    public String shopPhone;
    @SerializedName("authenType")
    private String authenType;
    @SerializedName("authenticationState")
    private String authenticationState;
    @SerializedName("contractState")
    private String contractState;
    /**
     * Reference fields such as this list stay null when the key is absent from the JSON, so
     * callers must check for null before iterating.
     */
    @SerializedName("cereCertificateShop")
    private List<CereCertificateShopDTO> cereCertificateShop;
    /**
     * Primitive int fields default to 0 when their key is missing, so a 0 here cannot be told
     * apart from an absent value.
     */
    @SerializedName("classifyNumber")
    private int classifyNumber;
    /**
     * Both this and ifCollect are plain ints that this class stores without checking or
     * interpreting.
     */
    @SerializedName("collectId")
    private int collectId;
    @SerializedName("coupons")
    private List<CouponsDTO> coupons;
    @SerializedName("ifCollect")
    private int ifCollect;
    @SerializedName("number")
    private int number;
    /**
     * JSON key and field share this exact spelling, so the key the server sends must match it
     * character for character.
     */
    @SerializedName("shopAdress")
    private String shopAdress;
    @SerializedName("shopDiscount")
    private List<ShopDiscountDTO> shopDiscount;
    @SerializedName("shopGroupWork")
    private List<ShopGroupWorkDTO> shopGroupWork;
    @SerializedName("shopId")
    private int shopId;
    /**
     * Element type is left open, so Gson decides the runtime class of each element from the JSON
     * and callers can read elements only as Object.
     */
    @SerializedName("shopImage")
    private List<?> shopImage;
    @SerializedName("shopIntroduce")
    private String shopIntroduce;
    @SerializedName("shopLogo")
    private String shopLogo;
    @SerializedName("shopName")
    private String shopName;
    @SerializedName("shopQrCode")
    private String shopQrCode;
    /**
     * Holds seckill campaigns, each with its own product list of the shared DiscountProductsDTO
     * type.
     */
    @SerializedName("shopSeckill")
    private List<ShopSeckillDTO> shopSeckill;

    /**
     * Plain accessor with no defaulting; it returns null when the key was absent or the value was
     * never set.
     */
    public String getShopWechat() {
        return shopWechat;
    }

    /**
     * Returns the public field as it stands, so any direct write to shopPhone shows up here.
     */
    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopWechat(String shopWechat) {
        this.shopWechat = shopWechat;
    }

    /**
     * Declared in the middle of the accessors; its position has no effect on Gson mapping or on
     * where toString prints it.
     */
    @SerializedName("shopType")
    private int shopType;

    public String getAuthenType() {
        return authenType;
    }

    public void setAuthenType(String authenType) {
        this.authenType = authenType;
    }

    public String getAuthenticationState() {
        return authenticationState;
    }

    public void setAuthenticationState(String authenticationState) {
        this.authenticationState = authenticationState;
    }

    public String getContractState() {
        return contractState;
    }

    public void setContractState(String contractState) {
        this.contractState = contractState;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it change
     * this entity.
     */
    public List<CereCertificateShopDTO> getCereCertificateShop() {
        return cereCertificateShop;
    }

    /**
     * Stores the given reference as is; a null argument clears the list, and later changes the
     * caller makes to the same list are seen here.
     */
    public void setCereCertificateShop(List<CereCertificateShopDTO> cereCertificateShop) {
        this.cereCertificateShop = cereCertificateShop;
    }

    public int getClassifyNumber() {
        return classifyNumber;
    }

    public void setClassifyNumber(int classifyNumber) {
        this.classifyNumber = classifyNumber;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    /**
     * Like the other list getters, it can return null and hands back the live list.
     */
    public List<CouponsDTO> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsDTO> coupons) {
        this.coupons = coupons;
    }

    public int getIfCollect() {
        return ifCollect;
    }

    public void setIfCollect(int ifCollect) {
        this.ifCollect = ifCollect;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getShopAdress() {
        return shopAdress;
    }

    public void setShopAdress(String shopAdress) {
        this.shopAdress = shopAdress;
    }

    public List<ShopDiscountDTO> getShopDiscount() {
        return shopDiscount;
    }

    public void setShopDiscount(List<ShopDiscountDTO> shopDiscount) {
        this.shopDiscount = shopDiscount;
    }

    public List<ShopGroupWorkDTO> getShopGroupWork() {
        return shopGroupWork;
    }

    public void setShopGroupWork(List<ShopGroupWorkDTO> shopGroupWork) {
        this.shopGroupWork = shopGroupWork;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Because of the wildcard, callers cannot add typed elements through the returned list, only
     * read them as Object.
     */
    public List<?> getShopImage() {
        return shopImage;
    }

    /**
     * Accepts a list of any element type; the element type is not checked.
     */
    public void setShopImage(List<?> shopImage) {
        this.shopImage = shopImage;
    }

    public String getShopIntroduce() {
        return shopIntroduce;
    }

    public void setShopIntroduce(String shopIntroduce) {
        this.shopIntroduce = shopIntroduce;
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

    public String getShopQrCode() {
        return shopQrCode;
    }

    public void setShopQrCode(String shopQrCode) {
        this.shopQrCode = shopQrCode;
    }

    public List<ShopSeckillDTO> getShopSeckill() {
        return shopSeckill;
    }

    public void setShopSeckill(List<ShopSeckillDTO> shopSeckill) {
        this.shopSeckill = shopSeckill;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    /**
     * Prints every field of the root object, including the public commitmentProtocol, in an order
     * different from the declarations.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null', while lists
        // print through their own toString, which calls each nested DTO's toString; for example a
        // shop named A with one coupon prints shopName='A' and
        // coupons=[CouponsDTO{couponContent=..., ...}] inline.
        return "ShopIndexEntity{" +
                "cereCertificateShop=" + cereCertificateShop +
                ", classifyNumber=" + classifyNumber +
                ", collectId=" + collectId +
                ", coupons=" + coupons +
                ", ifCollect=" + ifCollect +
                ", number=" + number +
                ", shopAdress='" + shopAdress + '\'' +
                ", shopDiscount=" + shopDiscount +
                ", shopGroupWork=" + shopGroupWork +
                ", shopId=" + shopId +
                ", shopImage=" + shopImage +
                ", shopIntroduce='" + shopIntroduce + '\'' +
                ", shopLogo='" + shopLogo + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopPhone='" + shopPhone + '\'' +
                ", shopQrCode='" + shopQrCode + '\'' +
                ", shopSeckill=" + shopSeckill +
                ", shopType=" + shopType +
                ", authenType='" + authenType + '\'' +
                ", authenticationState='" + authenticationState + '\'' +
                ", contractState='" + contractState + '\'' +
                ", commitmentProtocol='" + commitmentProtocol + '\'' +
                ", shopWechat='" + shopWechat + '\'' +
                '}';
    }


    /**
     * One certificate entry for the shop; static, so instances hold no reference to an enclosing
     * ShopIndexEntity and can be built on their own.
     */
    public static class CereCertificateShopDTO implements Serializable {

        @SerializedName("bulkCategory")
        private String bulkCategory;
        /**
         * This id is kept apart from shopCertificateId and shopId further down, and the class
         * never links the three.
         */
        @SerializedName("certificateId")
        private int certificateId;
        @SerializedName("certificateName")
        private String certificateName;
        /**
         * Dates are kept as the raw JSON strings; no parsing or range check happens here, so their
         * format is whatever the server sends.
         */
        @SerializedName("endDate")
        private String endDate;
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("reason")
        private String reason;
        @SerializedName("retailCategory")
        private String retailCategory;
        @SerializedName("shopCertificateId")
        private int shopCertificateId;
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("startDate")
        private String startDate;
        /**
         * Held as a bare int with no meaning assigned in this class; a missing key leaves it 0.
         */
        @SerializedName("states")
        private int states;

        public String getBulkCategory() {
            return bulkCategory;
        }

        public void setBulkCategory(String bulkCategory) {
            this.bulkCategory = bulkCategory;
        }

        public int getCertificateId() {
            return certificateId;
        }

        public void setCertificateId(int certificateId) {
            this.certificateId = certificateId;
        }

        public String getCertificateName() {
            return certificateName;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRetailCategory() {
            return retailCategory;
        }

        public void setRetailCategory(String retailCategory) {
            this.retailCategory = retailCategory;
        }

        public int getShopCertificateId() {
            return shopCertificateId;
        }

        public void setShopCertificateId(int shopCertificateId) {
            this.shopCertificateId = shopCertificateId;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getStates() {
            return states;
        }

        public void setStates(int states) {
            this.states = states;
        }

        /**
         * Lists all eleven certificate fields, quoting the string ones, so a null prints as
         * 'null'.
         */
        @Override
        public String toString() {
            return "CereCertificateShopDTO{" +
                    "bulkCategory='" + bulkCategory + '\'' +
                    ", certificateId=" + certificateId +
                    ", certificateName='" + certificateName + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", reason='" + reason + '\'' +
                    ", retailCategory='" + retailCategory + '\'' +
                    ", shopCertificateId=" + shopCertificateId +
                    ", shopId=" + shopId +
                    ", startDate='" + startDate + '\'' +
                    ", states=" + states +
                    '}';
        }
    }

    /**
     * One coupon; every field is an int, so a JSON value with a fractional part for any of them
     * makes Gson parsing fail instead of rounding.
     */
    public static class CouponsDTO implements Serializable {

        /**
         * Both this and threshold are stored as whole numbers with no unit or relation enforced
         * between them here.
         */
        @SerializedName("couponContent")
        private int couponContent;
        @SerializedName("couponType")
        private int couponType;
        @SerializedName("frequency")
        private int frequency;
        @SerializedName("shopCouponId")
        private int shopCouponId;
        @SerializedName("state")
        private int state;
        /**
         * Stock count as sent; the class does not decrement it or keep it above zero.
         */
        @SerializedName("stockNumber")
        private int stockNumber;
        @SerializedName("threshold")
        private int threshold;

        public int getCouponContent() {
            return couponContent;
        }

        public void setCouponContent(int couponContent) {
            this.couponContent = couponContent;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getShopCouponId() {
            return shopCouponId;
        }

        public void setShopCouponId(int shopCouponId) {
            this.shopCouponId = shopCouponId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public int getThreshold() {
            return threshold;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        /**
         * Prints all seven int fields unquoted, since none of them can be null.
         */
        @Override
        public String toString() {
            return "CouponsDTO{" +
                    "couponContent=" + couponContent +
                    ", couponType=" + couponType +
                    ", frequency=" + frequency +
                    ", shopCouponId=" + shopCouponId +
                    ", state=" + state +
                    ", stockNumber=" + stockNumber +
                    ", threshold=" + threshold +
                    '}';
        }
    }

    /**
     * One discount campaign together with the products it covers.
     */
    public static class ShopDiscountDTO implements Serializable {

        @SerializedName("discountName")
        private String discountName;
        /**
         * Entries use the shared DiscountProductsDTO type, which also carries group-work and
         * seckill ids that stay 0 when the JSON leaves them out.
         */
        @SerializedName("discountProducts")
        private List<DiscountProductsDTO> discountProducts;
        /**
         * Both time bounds are raw strings, and nothing here checks that the start comes before
         * the end.
         */
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("shopDiscountId")
        private int shopDiscountId;
        @SerializedName("startTime")
        private String startTime;
        /**
         * Plain int copied from JSON without interpretation; ShopSeckillDTO has a field of the
         * same name and type that is mapped separately.
         */
        @SerializedName("time")
        private int time;

        public String getDiscountName() {
            return discountName;
        }

        public void setDiscountName(String discountName) {
            this.discountName = discountName;
        }

        public List<DiscountProductsDTO> getDiscountProducts() {
            return discountProducts;
        }

        public void setDiscountProducts(List<DiscountProductsDTO> discountProducts) {
            this.discountProducts = discountProducts;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getShopDiscountId() {
            return shopDiscountId;
        }

        public void setShopDiscountId(int shopDiscountId) {
            this.shopDiscountId = shopDiscountId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ShopDiscountDTO{" +
                    "discountName='" + discountName + '\'' +
                    ", discountProducts=" + discountProducts +
                    ", endTime='" + endTime + '\'' +
                    ", shopDiscountId=" + shopDiscountId +
                    ", startTime='" + startTime + '\'' +
                    ", time=" + time +
                    '}';
        }

        /**
         * Product row reused by discount, group-work and seckill lists; nested inside
         * ShopDiscountDTO but static, so the other outer types refer to it by its qualified name.
         */
        public static class DiscountProductsDTO  implements Serializable {

            @SerializedName("category")
            private int category;
            @SerializedName("image")
            private String image;
            @SerializedName("initBuyNum")
            private int initBuyNum;
            @SerializedName("limitNumber")
            private int limitNumber;
            @SerializedName("limitStockNumber")
            private int limitStockNumber;
            /**
             * Both prices are ints, so they hold whole numbers only and a fractional JSON value
             * fails to parse; nothing here requires price to be at most originalPrice.
             */
            @SerializedName("originalPrice")
            private int originalPrice;
            @SerializedName("price")
            private int price;
            @SerializedName("productId")
            private int productId;
            @SerializedName("productName")
            private String productName;
            /**
             * The three campaign ids sit side by side because the same type serves all three
             * lists; any id the JSON omits is left at 0.
             */
            @SerializedName("shopDiscountId")
            private int shopDiscountId;
            @SerializedName("shopGroupWorkId")
            private int shopGroupWorkId;
            @SerializedName("shopId")
            private int shopId;
            @SerializedName("shopName")
            private String shopName;
            @SerializedName("shopSeckillId")
            private int shopSeckillId;
            @SerializedName("shopType")
            private int shopType;
            @SerializedName("skuId")
            private int skuId;
            @SerializedName("stockNumber")
            private int stockNumber;
            /**
             * These three counters are copied from JSON as they are, with no sum or bound computed
             * between them.
             */
            @SerializedName("total")
            private int total;
            @SerializedName("users")
            private int users;
            @SerializedName("workUsers")
            private int workUsers;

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

            public int getLimitNumber() {
                return limitNumber;
            }

            public void setLimitNumber(int limitNumber) {
                this.limitNumber = limitNumber;
            }

            public int getLimitStockNumber() {
                return limitStockNumber;
            }

            public void setLimitStockNumber(int limitStockNumber) {
                this.limitStockNumber = limitStockNumber;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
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

            public int getStockNumber() {
                return stockNumber;
            }

            public void setStockNumber(int stockNumber) {
                this.stockNumber = stockNumber;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getUsers() {
                return users;
            }

            public void setUsers(int users) {
                this.users = users;
            }

            public int getWorkUsers() {
                return workUsers;
            }

            public void setWorkUsers(int workUsers) {
                this.workUsers = workUsers;
            }

            /**
             * Prints all twenty product fields, quoting only image, productName and shopName, so
             * null names show as 'null'.
             */
            @Override
            public String toString() {
                return "DiscountProductsDTO{" +
                        "category=" + category +
                        ", image='" + image + '\'' +
                        ", initBuyNum=" + initBuyNum +
                        ", limitNumber=" + limitNumber +
                        ", limitStockNumber=" + limitStockNumber +
                        ", originalPrice=" + originalPrice +
                        ", price=" + price +
                        ", productId=" + productId +
                        ", productName='" + productName + '\'' +
                        ", shopDiscountId=" + shopDiscountId +
                        ", shopGroupWorkId=" + shopGroupWorkId +
                        ", shopId=" + shopId +
                        ", shopName='" + shopName + '\'' +
                        ", shopSeckillId=" + shopSeckillId +
                        ", shopType=" + shopType +
                        ", skuId=" + skuId +
                        ", stockNumber=" + stockNumber +
                        ", total=" + total +
                        ", users=" + users +
                        ", workUsers=" + workUsers +
                        '}';
            }
        }
    }

    /**
     * One group-work campaign, holding its name, its id and the products that belong to it.
     */
    public static class ShopGroupWorkDTO  implements Serializable {

        @SerializedName("groupName")
        private String groupName;
        /**
         * Element type is the shared discount product row, so a product from this list offers the
         * same getters as one from a discount or seckill list.
         */
        @SerializedName("groupProducts")
        private List<ShopDiscountDTO.DiscountProductsDTO> groupProducts;
        @SerializedName("shopGroupWorkId")
        private int shopGroupWorkId;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<ShopDiscountDTO.DiscountProductsDTO> getGroupProducts() {
            return groupProducts;
        }

        public void setGroupProducts(List<ShopDiscountDTO.DiscountProductsDTO> groupProducts) {
            this.groupProducts = groupProducts;
        }

        public int getShopGroupWorkId() {
            return shopGroupWorkId;
        }

        public void setShopGroupWorkId(int shopGroupWorkId) {
            this.shopGroupWorkId = shopGroupWorkId;
        }

        @Override
        public String toString() {
            return "ShopGroupWorkDTO{" +
                    "groupName='" + groupName + '\'' +
                    ", groupProducts=" + groupProducts +
                    ", shopGroupWorkId=" + shopGroupWorkId +
                    '}';
        }

    }

    /**
     * One seckill campaign with its validity window and product list.
     */
    public static class ShopSeckillDTO  implements Serializable {

        /**
         * Validity bounds stay strings; any comparison against the current time must parse them
         * outside this class.
         */
        @SerializedName("effectiveEnd")
        private String effectiveEnd;
        @SerializedName("effectiveStart")
        private String effectiveStart;
        @SerializedName("seckillName")
        private String seckillName;
        /**
         * Reuses the shared product row; entries read from here carry shopSeckillId alongside the
         * discount and group-work ids.
         */
        @SerializedName("seckillProducts")
        private List<ShopDiscountDTO.DiscountProductsDTO> seckillProducts;
        @SerializedName("shopSeckillId")
        private int shopSeckillId;
        /**
         * Mapped from its own JSON key inside the seckill object, separate from ShopDiscountDTO's
         * field of the same name.
         */
        @SerializedName("time")
        private int time;

        public String getEffectiveEnd() {
            return effectiveEnd;
        }

        public void setEffectiveEnd(String effectiveEnd) {
            this.effectiveEnd = effectiveEnd;
        }

        public String getEffectiveStart() {
            return effectiveStart;
        }

        public void setEffectiveStart(String effectiveStart) {
            this.effectiveStart = effectiveStart;
        }

        public String getSeckillName() {
            return seckillName;
        }

        public void setSeckillName(String seckillName) {
            this.seckillName = seckillName;
        }

        public List<ShopDiscountDTO.DiscountProductsDTO> getSeckillProducts() {
            return seckillProducts;
        }

        public void setSeckillProducts(List<ShopDiscountDTO.DiscountProductsDTO> seckillProducts) {
            this.seckillProducts = seckillProducts;
        }

        public int getShopSeckillId() {
            return shopSeckillId;
        }

        public void setShopSeckillId(int shopSeckillId) {
            this.shopSeckillId = shopSeckillId;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Quotes the name and both bounds, and prints the product list through each product's own
         * toString.
         */
        @Override
        public String toString() {
            return "ShopSeckillDTO{" +
                    "effectiveEnd='" + effectiveEnd + '\'' +
                    ", effectiveStart='" + effectiveStart + '\'' +
                    ", seckillName='" + seckillName + '\'' +
                    ", seckillProducts=" + seckillProducts +
                    ", shopSeckillId=" + shopSeckillId +
                    ", time=" + time +
                    '}';
        }
    }
}
