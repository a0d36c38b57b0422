/*
 * Holds a JSON payload as a tree of Gson-bound objects: the root carries coupons, payment mode
 * codes, one address, a shop list and an invalid-shop list. Each shop nests products, SKU
 * entities, its own coupon type and a delivery option. Gson fills fields by reflection from
 * matching JSON keys, so the getters and setters play no part in parsing. An absent key leaves its
 * field at 0, false or null. Every class here implements Serializable, which Java serialization
 * needs of each object it writes, and all state is the parsed values, shared by reference with
 * callers.
 */
package com.brivanex.mall.blocktrade.mvp.model.order;

import com.google.gson.annotations.SerializedName;
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Neither this class nor any nested class declares a serialVersionUID, so the JVM derives one from
 * each class's shape. Adding, removing or retyping a field changes that value, and bytes written
 * with the old shape then fail to read back with InvalidClassException. Writing this object also
 * needs every object reachable through its lists, the SkuEntity elements included, to be
 * serializable at runtime.
 */
public class OrderSettlmentEntity implements Serializable {

    /**
     * Bound to the key "coupons". CouponsDTO does not override toString, so this class's toString
     * prints each element as its class name and identity hash rather than its field values.
     */
    @SerializedName("coupons")
    private List<CouponsDTO> coupons;
    private List<Integer> enablePaymentMode;
    /**
     * Returns the stored list itself, so a caller that adds or removes codes changes this entity's
     * state too.
     */
    public List<Integer> getEnablePaymentMode() {
        return enablePaymentMode;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits to that list show through
     * here; passing null clears the field.
     */
    public void setEnablePaymentMode(List<Integer> enablePaymentMode) {
        this.enablePaymentMode = enablePaymentMode;
    }


    /**
     * Builds the text by string concatenation, which calls each list's toString and through it
     * each element's. InvalidShopsDTO and CouponsDTO entries print by identity because those
     * classes have no override, while receive and the shops print through their own overrides. A
     * null field prints as the word null instead of throwing.
     */
    @Override
    public String toString() {
        return "OrderSettlmentEntity{" +
                "coupons=" + coupons +
                ", enablePaymentMode="+enablePaymentMode+
                ", invalidShops=" + invalidShops +
                ", receive=" + receive +
                ", shops=" + shops +
                '}';
    }

    /**
     * Bound to "invalidShops". Each element parses into InvalidShopsDTO, whose coupon entries are
     * InvalidShopsDTO.ShopCouponsDTO. That is a different class from the one under shops even
     * though the JSON keys match, so entries cannot move between the two lists without copying
     * field by field.
     */
    @SerializedName("invalidShops")
    private List<InvalidShopsDTO> invalidShops;
    /**
     * A single address object. If the key is missing or null, this stays null and getReceive
     * returns null, so callers must check it before reading its fields.
     */
    @SerializedName("receive")
    private ReceiveDTO receive;
    /**
     * Each element parses into ShopsDTO. An empty JSON array yields an empty list, while a missing
     * or null key leaves the field null.
     */
    @SerializedName("shops")
    private List<ShopsDTO> shops;

    public List<CouponsDTO> getCoupons() {
        return coupons;
    }

    /**
     * Gson never calls this or any other setter in the file, because it writes fields directly, so
     * logic added to a setter does not run during parsing.
     */
    public void setCoupons(List<CouponsDTO> coupons) {
        this.coupons = coupons;
    }

    public List<InvalidShopsDTO> getInvalidShops() {
        return invalidShops;
    }

    public void setInvalidShops(List<InvalidShopsDTO> invalidShops) {
        this.invalidShops = invalidShops;
    }

    public ReceiveDTO getReceive() {
        return receive;
    }

    public void setReceive(ReceiveDTO receive) {
        this.receive = receive;
    }

    /**
     * Returns null rather than an empty list when the payload had no shops key, since no field in
     * this class is initialized; loops over the result need a null check.
     */
    public List<ShopsDTO> getShops() {
        return shops;
    }

    public void setShops(List<ShopsDTO> shops) {
        this.shops = shops;
    }

    /**
     * Static, so an instance holds no hidden reference to an enclosing OrderSettlmentEntity and
     * can be created and serialized on its own. It uses the same 24 JSON keys as the two
     * ShopCouponsDTO classes but is a separate Java type, so code handling all three must read
     * each one separately.
     */
    public static class CouponsDTO implements Serializable {

        @SerializedName("activityId")
        private int activityId;
        @SerializedName("activityName")
        private String activityName;
        @SerializedName("buyerUserId")
        private int buyerUserId;
        @SerializedName("content")
        private String content;
        @SerializedName("count")
        private int count;
        @SerializedName("couponContent")
        private int couponContent;
        @SerializedName("couponId")
        private int couponId;
        @SerializedName("couponType")
        private int couponType;
        @SerializedName("discountMode")
        private int discountMode;
        @SerializedName("discountProgramme")
        private int discountProgramme;
        @SerializedName("distinct")
        private String distinct;
        /**
         * Start and end times are kept as raw strings. No parsing or ordering check happens here,
         * so comparing them as times needs a date parser.
         */
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("frequency")
        private int frequency;
        /**
         * fullMoney, reduceMoney and threshold are int. Gson rejects a JSON value with a
         * fractional part such as 10.5 with JsonSyntaxException, failing the whole parse. A
         * missing key reads as 0, which cannot be told apart from an explicit 0.
         */
        @SerializedName("fullMoney")
        private int fullMoney;
        @SerializedName("id")
        private int id;
        /**
         * Declared as List<?>, so Gson chooses element types itself: JSON numbers become Double
         * and objects become Gson's LinkedTreeMap. An id sent as 5 reads back as 5.0, and casting
         * such an element to Integer throws ClassCastException.
         */
        @SerializedName("ids")
        private List<?> ids;
        /**
         * Like the other int flags, this defaults to 0 when missing. A JSON true or false here
         * makes Gson throw JsonSyntaxException, because its int adapter does not accept booleans.
         */
        @SerializedName("ifAdd")
        private int ifAdd;
        @SerializedName("image")
        private String image;
        @SerializedName("reduceMoney")
        private int reduceMoney;
        @SerializedName("shopCouponId")
        private int shopCouponId;
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("state")
        private int state;
        @SerializedName("stockNumber")
        private int stockNumber;
        @SerializedName("threshold")
        private int threshold;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public int getBuyerUserId() {
            return buyerUserId;
        }

        public void setBuyerUserId(int buyerUserId) {
            this.buyerUserId = buyerUserId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCouponContent() {
            return couponContent;
        }

        public void setCouponContent(int couponContent) {
            this.couponContent = couponContent;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public int getDiscountMode() {
            return discountMode;
        }

        public void setDiscountMode(int discountMode) {
            this.discountMode = discountMode;
        }

        public int getDiscountProgramme() {
            return discountProgramme;
        }

        public void setDiscountProgramme(int discountProgramme) {
            this.discountProgramme = discountProgramme;
        }

        public String getDistinct() {
            return distinct;
        }

        public void setDistinct(String distinct) {
            this.distinct = distinct;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getFullMoney() {
            return fullMoney;
        }

        public void setFullMoney(int fullMoney) {
            this.fullMoney = fullMoney;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the same list Gson built, with the element types described on the field.
         */
        public List<?> getIds() {
            return ids;
        }

        public void setIds(List<?> ids) {
            this.ids = ids;
        }

        public int getIfAdd() {
            return ifAdd;
        }

        public void setIfAdd(int ifAdd) {
            this.ifAdd = ifAdd;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getReduceMoney() {
            return reduceMoney;
        }

        public void setReduceMoney(int reduceMoney) {
            this.reduceMoney = reduceMoney;
        }

        public int getShopCouponId() {
            return shopCouponId;
        }

        public void setShopCouponId(int shopCouponId) {
            this.shopCouponId = shopCouponId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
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
    }

    /**
     * It carries two separate default markers: the boolean defult and the int ifDefault. Each is
     * filled only from its own JSON key, and nothing here keeps them in step, so one can be true
     * while the other is 0.
     */
    public static class ReceiveDTO implements Serializable {
        @SerializedName("address")
        private String address;
        @SerializedName("buyerUserId")
        private int buyerUserId;
        @SerializedName("createTime")
        private String createTime;
        /**
         * Bound to the key "defult" exactly as spelled. A payload using any other spelling leaves
         * this false.
         */
        @SerializedName("defult")
        private boolean defult;
        @SerializedName("ifDefault")
        private int ifDefault;
        @SerializedName("label")
        private String label;
        /**
         * Independent of address above. Each string is filled only from its own key, and nothing
         * here derives one from the other.
         */
        @SerializedName("receiveAdress")
        private String receiveAdress;
        @SerializedName("receiveId")
        private int receiveId;
        @SerializedName("receiveName")
        private String receiveName;
        @SerializedName("receivePhone")
        private String receivePhone;
        @SerializedName("updateTime")
        private String updateTime;

        /**
         * Wraps each String field in single quotes, so an empty string shows as '' and a null
         * label shows as label='null'. The output carries the receiver's name and phone verbatim.
         */
        @Override
        public String toString() {
            return "ReceiveDTO{" +
                    "address='" + address + '\'' +
                    ", buyerUserId=" + buyerUserId +
                    ", createTime='" + createTime + '\'' +
                    ", defult=" + defult +
                    ", ifDefault=" + ifDefault +
                    ", label='" + label + '\'' +
                    ", receiveAdress='" + receiveAdress + '\'' +
                    ", receiveId=" + receiveId +
                    ", receiveName='" + receiveName + '\'' +
                    ", receivePhone='" + receivePhone + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getBuyerUserId() {
            return buyerUserId;
        }

        public void setBuyerUserId(int buyerUserId) {
            this.buyerUserId = buyerUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Uses the is-prefix for the boolean, so bean-style tools see a property named defult.
         * Gson ignores this method and reads the field directly.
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

        public int getReceiveId() {
            return receiveId;
        }

        public void setReceiveId(int receiveId) {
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

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Bound from six JSON keys. accountState is its only non-String member, so an absent key
     * leaves it at 0 and the five strings at null.
     */
    public static class ShopAccountShowDTO implements Serializable {
        @SerializedName("accountContactPhone")
        private String accountContactPhone;
        @SerializedName("accountName")
        private String accountName;
        @SerializedName("accountState")
        private int accountState;
        @SerializedName("openingBank")
        private String openingBank;
        @SerializedName("openingBankAccount")
        private String openingBankAccount;
        @SerializedName("openingBankBranch")
        private String openingBankBranch;

        /**
         * Prints all six fields, including the full account number and the contact phone, so any
         * log of this string contains them.
         */
        @Override
        public String toString() {
            return "ShopAccountShowDTO{" +
                    "accountContactPhone='" + accountContactPhone + '\'' +
                    ", accountName='" + accountName + '\'' +
                    ", accountState=" + accountState +
                    ", openingBank='" + openingBank + '\'' +
                    ", openingBankAccount='" + openingBankAccount + '\'' +
                    ", openingBankBranch='" + openingBankBranch + '\'' +
                    '}';
        }

        public String getAccountContactPhone() {
            return accountContactPhone;
        }

        public void setAccountContactPhone(String accountContactPhone) {
            this.accountContactPhone = accountContactPhone;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public int getAccountState() {
            return accountState;
        }

        public void setAccountState(int accountState) {
            this.accountState = accountState;
        }

        public String getOpeningBank() {
            return openingBank;
        }

        public void setOpeningBank(String openingBank) {
            this.openingBank = openingBank;
        }

        public String getOpeningBankAccount() {
            return openingBankAccount;
        }

        public void setOpeningBankAccount(String openingBankAccount) {
            this.openingBankAccount = openingBankAccount;
        }

        public String getOpeningBankBranch() {
            return openingBankBranch;
        }

        public void setOpeningBankBranch(String openingBankBranch) {
            this.openingBankBranch = openingBankBranch;
        }
    }

    /**
     * An image, an id, a name and the SKU entities under that product. productId is a String here,
     * while the SKU records in this file use an int productId, so matching them needs a conversion
     * such as Integer.parseInt or String.valueOf.
     */
    public static class ProductEntity implements Serializable{
        @SerializedName("image")
        private String image;
        @SerializedName("productId")
        private String productId;
        @SerializedName("productName")
        private String productName;
        @SerializedName("skus")
        private List<SkuEntity> skus;

        /**
         * Wraps skus in single quotes, so the list's own bracketed text appears inside them as
         * skus='[...]', and a null list prints as skus='null'.
         */
        @Override
        public String toString() {
            return "sss{" +
                    "image='" + image + '\'' +
                    ", productId='" + productId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", skus='" + skus + '\'' +
                    '}';
        }


        public List<SkuEntity> getSkus() {
            return skus;
        }

        public void setSkus(List<SkuEntity> skus) {
            this.skus = skus;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }

    public static class ShopsDTO implements Serializable {
        private String authenType;
        /**
         * These state fields are Strings, and Gson's String adapter also accepts JSON numbers and
         * booleans. A state sent as 1 is stored as the text "1", so comparing it with an int needs
         * a parse first.
         */
        private String authenticationState;
        private String chargePersonName;
        private String chargePersonPhone;
        private String contractState;
        /**
         * Typed as ArrayList rather than List, so the setter accepts only an ArrayList. Gson
         * creates an ArrayList for this field when the key is present.
         */
        public ArrayList<ProductEntity> getProducts() {
            return products;
        }

        public void setProducts(ArrayList<ProductEntity> products) {
            this.products = products;
        }

        /**
         * The full address string. City and province are separate unannotated fields filled from
         * their own keys and are not split out of this one.
         */
        @SerializedName("shopAdress")
        private String shopAdress;
        @SerializedName("products")
        private ArrayList<ProductEntity> products;



        private String shopAdressCity;
        private String shopAdressProvince;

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

        public String getChargePersonName() {
            return chargePersonName;
        }

        public void setChargePersonName(String chargePersonName) {
            this.chargePersonName = chargePersonName;
        }

        public String getChargePersonPhone() {
            return chargePersonPhone;
        }

        public void setChargePersonPhone(String chargePersonPhone) {
            this.chargePersonPhone = chargePersonPhone;
        }

        public String getContractState() {
            return contractState;
        }

        public void setContractState(String contractState) {
            this.contractState = contractState;
        }

        public String getShopAdressCity() {
            return shopAdressCity;
        }

        public void setShopAdressCity(String shopAdressCity) {
            this.shopAdressCity = shopAdressCity;
        }

        public String getShopAdressProvince() {
            return shopAdressProvince;
        }

        public void setShopAdressProvince(String shopAdressProvince) {
            this.shopAdressProvince = shopAdressProvince;
        }


        private String shopPhone;
        /**
         * Unlike the String state fields above, shopType is an int. A fractional or non-numeric
         * JSON value here makes Gson throw, and an absent key reads as 0.
         */
        private int shopType;

        public String getShopPhone() {
            return shopPhone;
        }

        public void setShopPhone(String shopPhone) {
            this.shopPhone = shopPhone;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        /**
         * Lists the fields in a fixed order that includes skus and products. shopCoupons elements
         * print by identity because ShopsDTO.ShopCouponsDTO has no toString override, while
         * distribution prints its three fields through DistributionDTO's override.
         */
        @Override
        public String toString() {
            return "ShopsDTO{" +
                    "authenType='" + authenType + '\'' +
                    ", authenticationState='" + authenticationState + '\'' +
                    ", chargePersonName='" + chargePersonName + '\'' +
                    ", chargePersonPhone='" + chargePersonPhone + '\'' +
                    ", contractState='" + contractState + '\'' +
                    ", distribution=" + distribution +
                    ", number=" + number +
                    ", shopAdress='" + shopAdress + '\'' +
                    ", shopAdressCity='" + shopAdressCity + '\'' +
                    ", shopAdressProvince='" + shopAdressProvince + '\'' +
                    ", shopCoupons=" + shopCoupons +
                    ", shopId=" + shopId +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopName='" + shopName + '\'' +
                    ", shopPhone='" + shopPhone + '\'' +
                    ", shopType=" + shopType +
                    ", skus=" + skus +
                    ", total=" + total +
                    ", products=" + products +
                    '}';
        }

        /**
         * Typed with the class nested in InvalidShopsDTO, so valid and invalid shops share one
         * distribution type, and a DistributionDTO can move between them unchanged.
         */
        @SerializedName("distribution")
        private InvalidShopsDTO.DistributionDTO distribution;
        @SerializedName("number")
        private int number;


        /**
         * Inside ShopsDTO, the simple name ShopCouponsDTO resolves to ShopsDTO.ShopCouponsDTO, not
         * the same-named class in InvalidShopsDTO. Java treats the two as unrelated types.
         */
        @SerializedName("shopCoupons")
        private List<ShopCouponsDTO> shopCoupons;
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopLogo")
        private String shopLogo;
        @SerializedName("shopName")
        private String shopName;
        /**
         * Elements are SkuEntity objects built by Gson from that class's fields. They are not
         * ShopsDTO.SkusDTO instances, so a cast between the two throws ClassCastException.
         */
        @SerializedName("skus")
        private List<SkuEntity> skus;
        /**
         * A float keeps about seven significant digits. A total of 1234567.89 is stored as
         * 1234567.875 and prints as 1234567.9, so sums built from this field can drift from the
         * figure in the payload.
         */
        @SerializedName("total")
        private float total;



        public InvalidShopsDTO.DistributionDTO getDistribution() {
            return distribution;
        }

        public void setDistribution(InvalidShopsDTO.DistributionDTO distribution) {
            this.distribution = distribution;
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


        public List<ShopCouponsDTO> getShopCoupons() {
            return shopCoupons;
        }

        public void setShopCoupons(List<ShopCouponsDTO> shopCoupons) {
            this.shopCoupons = shopCoupons;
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

        public List<SkuEntity> getSkus() {
            return skus;
        }

        public void setSkus(List<SkuEntity> skus) {
            this.skus = skus;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }






        /**
         * Holds exact BigDecimal price and total and a float weight, plus public fields for
         * extra-SKU and time-slot data. The same-named InvalidShopsDTO.SkusDTO reads the same core
         * keys into a float price and total and an int weight.
         */
        public static class SkusDTO implements Serializable {
            @SerializedName("activityType")
            private int activityType;
            @SerializedName("afterState")
            private int afterState;
            @SerializedName("category")
            private int category;
            @SerializedName("commentId")
            private int commentId;

            /**
             * A further list of SkuEntity items under "exSku". It is declared among the other
             * fields, which changes neither Gson binding nor toString, where it prints after
             * weight.
             */
            @SerializedName("exSku")
            private List<SkuEntity> exSku;


            public List<SkuEntity> getExSku() {
                return exSku;
            }

            public void setExSku(List<SkuEntity> exSku) {
                this.exSku = exSku;
            }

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
            /**
             * Gson reads a JSON number or a quoted string into a BigDecimal from its literal text,
             * so 19.90 keeps scale 2. A null or absent key leaves this null.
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
            /**
             * A missing key leaves this null, not zero, so arithmetic on it must check for null
             * first.
             */
            @SerializedName("total")
            private BigDecimal total;
            @SerializedName("value")
            private String value;
            /**
             * Like the coupon ids, this is a List<?>: numeric entries arrive as Double and object
             * entries as LinkedTreeMap.
             */
            @SerializedName("values")
            private List<?> values;
            @SerializedName("weight")
            private float weight;
            public String productSeries;
            public String servicePhone;
            public String serviceWechat;

            /**
             * Covers every field, including the public ones declared after this method, because
             * declaration order does not matter inside a method body.
             */
            @Override
            public String toString() {
                return "SkusDTO{" +
                        "activityType=" + activityType +
                        ", afterState=" + afterState +
                        ", category=" + category +
                        ", commentId=" + commentId +
                        ", ifAdd=" + ifAdd +
                        ", ifAfter=" + ifAfter +
                        ", ifLogistics=" + ifLogistics +
                        ", ifOversold=" + ifOversold +
                        ", image='" + image + '\'' +
                        ", initBuyNum=" + initBuyNum +
                        ", number=" + number +
                        ", price=" + price +
                        ", productId=" + productId +
                        ", productName='" + productName + '\'' +
                        ", selected=" + selected +
                        ", shelveState=" + shelveState +
                        ", shopDiscountId=" + shopDiscountId +
                        ", shopGroupWorkId=" + shopGroupWorkId +
                        ", shopId=" + shopId +
                        ", shopSeckillId=" + shopSeckillId +
                        ", sku='" + sku + '\'' +
                        ", skuId=" + skuId +
                        ", stockNumber=" + stockNumber +
                        ", total=" + total +
                        ", value='" + value + '\'' +
                        ", values=" + values +
                        ", weight=" + weight +
                        ", exSku=" + exSku +
                        ", productSeries='" + productSeries + '\'' +
                        ", servicePhone='" + servicePhone + '\'' +
                        ", serviceWechat='" + serviceWechat + '\'' +
                        ", timeSkuName='" + timeSkuName + '\'' +
                        ", timeSkuStatus=" + timeSkuStatus +
                        ", timeSkuValue=" + timeSkuValue +
                        ", needExtraSku=" + needExtraSku +
                        ", timeSkuStart='" + timeSkuStart + '\'' +
                        ", timeSkuEnd='" + timeSkuEnd + '\'' +
                        '}';
            }

            public String timeSkuName;
            /**
             * timeSkuStatus and needExtraSku are boxed Integer and stay null when their keys are
             * absent, while timeSkuValue is a primitive that falls back to 0. Using either Integer
             * where an int is expected throws NullPointerException when it is null.
             */
            public Integer timeSkuStatus;
            public int timeSkuValue;
            public Integer needExtraSku;
            public String timeSkuStart;
            public String timeSkuEnd;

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

            /**
             * Stores the BigDecimal as given without normalizing its scale. BigDecimal.equals
             * treats 19.9 and 19.90 as different while compareTo treats them as equal, so price
             * comparisons need compareTo.
             */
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

            public List<?> getValues() {
                return values;
            }

            public void setValues(List<?> values) {
                this.values = values;
            }

            public float getWeight() {
                return weight;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }
        }




        /**
         * Uses the same 24 coupon keys as CouponsDTO and InvalidShopsDTO.ShopCouponsDTO but is its
         * own type with no toString override. A new coupon key is bound only in the classes that
         * declare a field for it.
         */
        public static class ShopCouponsDTO  implements Serializable {
            @SerializedName("activityId")
            private int activityId;
            @SerializedName("activityName")
            private String activityName;
            @SerializedName("buyerUserId")
            private int buyerUserId;
            @SerializedName("content")
            private String content;
            @SerializedName("count")
            private int count;
            /**
             * couponContent is an int bound from its own key, separate from the String content
             * above. A fractional or quoted non-numeric value here makes Gson throw.
             */
            @SerializedName("couponContent")
            private int couponContent;
            @SerializedName("couponId")
            private int couponId;
            @SerializedName("couponType")
            private int couponType;
            @SerializedName("discountMode")
            private int discountMode;
            @SerializedName("discountProgramme")
            private int discountProgramme;
            @SerializedName("distinct")
            private String distinct;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("frequency")
            private int frequency;
            @SerializedName("fullMoney")
            private int fullMoney;
            @SerializedName("id")
            private int id;
            @SerializedName("ids")
            private List<?> ids;
            @SerializedName("ifAdd")
            private int ifAdd;
            @SerializedName("image")
            private String image;
            @SerializedName("reduceMoney")
            private int reduceMoney;
            @SerializedName("shopCouponId")
            private int shopCouponId;
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("state")
            private int state;
            @SerializedName("stockNumber")
            private int stockNumber;
            @SerializedName("threshold")
            private int threshold;

            public int getActivityId() {
                return activityId;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public int getBuyerUserId() {
                return buyerUserId;
            }

            public void setBuyerUserId(int buyerUserId) {
                this.buyerUserId = buyerUserId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getCouponContent() {
                return couponContent;
            }

            public void setCouponContent(int couponContent) {
                this.couponContent = couponContent;
            }

            public int getCouponId() {
                return couponId;
            }

            public void setCouponId(int couponId) {
                this.couponId = couponId;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public int getDiscountMode() {
                return discountMode;
            }

            public void setDiscountMode(int discountMode) {
                this.discountMode = discountMode;
            }

            public int getDiscountProgramme() {
                return discountProgramme;
            }

            public void setDiscountProgramme(int discountProgramme) {
                this.discountProgramme = discountProgramme;
            }

            public String getDistinct() {
                return distinct;
            }

            public void setDistinct(String distinct) {
                this.distinct = distinct;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public int getFullMoney() {
                return fullMoney;
            }

            public void setFullMoney(int fullMoney) {
                this.fullMoney = fullMoney;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public List<?> getIds() {
                return ids;
            }

            public void setIds(List<?> ids) {
                this.ids = ids;
            }

            public int getIfAdd() {
                return ifAdd;
            }

            public void setIfAdd(int ifAdd) {
                this.ifAdd = ifAdd;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getReduceMoney() {
                return reduceMoney;
            }

            public void setReduceMoney(int reduceMoney) {
                this.reduceMoney = reduceMoney;
            }

            public int getShopCouponId() {
                return shopCouponId;
            }

            public void setShopCouponId(int shopCouponId) {
                this.shopCouponId = shopCouponId;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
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
        }
    }

    /**
     * Uses the annotated keys that ShopsDTO also binds, but lacks that class's unannotated contact
     * and status fields, its products list and any toString override. In the root toString, its
     * instances print by identity.
     */
    public static class InvalidShopsDTO implements Serializable {
        @SerializedName("distribution")
        private DistributionDTO distribution;
        @SerializedName("number")
        private int number;
        @SerializedName("shopAdress")
        private String shopAdress;
        /**
         * Inside InvalidShopsDTO, ShopCouponsDTO resolves to InvalidShopsDTO.ShopCouponsDTO, so
         * these coupons have a different type from those of ShopsDTO.
         */
        @SerializedName("shopCoupons")
        private List<ShopCouponsDTO> shopCoupons;
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopLogo")
        private String shopLogo;
        @SerializedName("shopName")
        private String shopName;
        @SerializedName("skus")
        private List<SkuEntity> skus;
        /**
         * A float total with the same precision limit as in ShopsDTO: 1234567.89 is stored as
         * 1234567.875.
         */
        @SerializedName("total")
        private float total;

        /**
         * Returns the same DistributionDTO type ShopsDTO uses, so code handling delivery options
         * can take either shop kind's value.
         */
        public DistributionDTO getDistribution() {
            return distribution;
        }

        public void setDistribution(DistributionDTO distribution) {
            this.distribution = distribution;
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

        public List<ShopCouponsDTO> getShopCoupons() {
            return shopCoupons;
        }

        public void setShopCoupons(List<ShopCouponsDTO> shopCoupons) {
            this.shopCoupons = shopCoupons;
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

        public List<SkuEntity> getSkus() {
            return skus;
        }

        /**
         * Stores the caller's list reference without copying.
         */
        public void setSkus(List<SkuEntity> skus) {
            this.skus = skus;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        /**
         * The delivery option shared by both shop classes. distributionPrice is a float, so 8.8 is
         * held as the nearest float, 8.80000019073486328125, though Float.toString prints it back
         * as 8.8.
         */
        public static class DistributionDTO implements Serializable {
            @SerializedName("distributionName")
            private String distributionName;
            @SerializedName("distributionPrice")
            private float distributionPrice;
            @SerializedName("logisticsId")
            private int logisticsId;

            /**
             * Prints distributionPrice through Float.toString, so 8.8 shows as 8.8 and an absent
             * price as 0.0. A null distributionName shows as 'null' in quotes.
             */
            @Override
            public String toString() {
                return "DistributionDTO{" +
                        "distributionName='" + distributionName + '\'' +
                        ", distributionPrice=" + distributionPrice +
                        ", logisticsId=" + logisticsId +
                        '}';
            }

            public String getDistributionName() {
                return distributionName;
            }

            public void setDistributionName(String distributionName) {
                this.distributionName = distributionName;
            }

            public float getDistributionPrice() {
                return distributionPrice;
            }

            public void setDistributionPrice(float distributionPrice) {
                this.distributionPrice = distributionPrice;
            }

            public int getLogisticsId() {
                return logisticsId;
            }

            public void setLogisticsId(int logisticsId) {
                this.logisticsId = logisticsId;
            }
        }

        /**
         * Has no exSku list or public extra fields. price and total are float and weight is int,
         * so a JSON weight such as 0.5 makes Gson throw JsonSyntaxException here, while
         * ShopsDTO.SkusDTO would accept it.
         */
        public static class SkusDTO implements Serializable {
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
            /**
             * A float price has about seven significant digits, so 1234567.89 reads back as
             * 1234567.875. The other SkusDTO keeps such a price exact.
             */
            @SerializedName("price")
            private float price;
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
            private float total;
            @SerializedName("value")
            private String value;
            @SerializedName("values")
            private List<?> values;
            /**
             * An int weight: absent reads as 0, and any fractional JSON value fails the whole
             * parse.
             */
            @SerializedName("weight")
            private int weight;

            /**
             * Both SkusDTO classes print the same prefix, SkusDTO{, so log lines from the two can
             * only be told apart by the extra fields that the ShopsDTO version appends.
             */
            @Override
            public String toString() {
                return "SkusDTO{" +
                        "activityType=" + activityType +
                        ", afterState=" + afterState +
                        ", category=" + category +
                        ", commentId=" + commentId +
                        ", ifAdd=" + ifAdd +
                        ", ifAfter=" + ifAfter +
                        ", ifLogistics=" + ifLogistics +
                        ", ifOversold=" + ifOversold +
                        ", image='" + image + '\'' +
                        ", initBuyNum=" + initBuyNum +
                        ", number=" + number +
                        ", price=" + price +
                        ", productId=" + productId +
                        ", productName='" + productName + '\'' +
                        ", selected=" + selected +
                        ", shelveState=" + shelveState +
                        ", shopDiscountId=" + shopDiscountId +
                        ", shopGroupWorkId=" + shopGroupWorkId +
                        ", shopId=" + shopId +
                        ", shopSeckillId=" + shopSeckillId +
                        ", sku='" + sku + '\'' +
                        ", skuId=" + skuId +
                        ", stockNumber=" + stockNumber +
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

            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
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

            public List<?> getValues() {
                return values;
            }

            public void setValues(List<?> values) {
                this.values = values;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }
        }

        /**
         * The only coupon class in this file with a toString override, so these coupons print all
         * 24 fields while the other two coupon classes print as identity strings.
         */
        public static class ShopCouponsDTO implements Serializable {
            @SerializedName("activityId")
            private int activityId;
            @SerializedName("activityName")
            private String activityName;
            @SerializedName("buyerUserId")
            private int buyerUserId;
            @SerializedName("content")
            private String content;
            @SerializedName("count")
            private int count;
            @SerializedName("couponContent")
            private int couponContent;
            @SerializedName("couponId")
            private int couponId;
            @SerializedName("couponType")
            private int couponType;
            @SerializedName("discountMode")
            private int discountMode;
            @SerializedName("discountProgramme")
            private int discountProgramme;
            @SerializedName("distinct")
            private String distinct;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("frequency")
            private int frequency;
            @SerializedName("fullMoney")
            private int fullMoney;
            @SerializedName("id")
            private int id;
            @SerializedName("ids")
            private List<?> ids;
            @SerializedName("ifAdd")
            private int ifAdd;
            @SerializedName("image")
            private String image;
            @SerializedName("reduceMoney")
            private int reduceMoney;
            @SerializedName("shopCouponId")
            private int shopCouponId;
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("state")
            private int state;
            @SerializedName("stockNumber")
            private int stockNumber;
            @SerializedName("threshold")
            private int threshold;

            /**
             * ids prints through the list's own toString, so ids that Gson parsed as numbers
             * appear as 5.0 rather than 5. String fields are single-quoted, so a null shows as
             * 'null'.
             */
            @Override
            public String toString() {
                return "ShopCouponsDTO{" +
                        "activityId=" + activityId +
                        ", activityName='" + activityName + '\'' +
                        ", buyerUserId=" + buyerUserId +
                        ", content='" + content + '\'' +
                        ", count=" + count +
                        ", couponContent=" + couponContent +
                        ", couponId=" + couponId +
                        ", couponType=" + couponType +
                        ", discountMode=" + discountMode +
                        ", discountProgramme=" + discountProgramme +
                        ", distinct='" + distinct + '\'' +
                        ", endTime='" + endTime + '\'' +
                        ", frequency=" + frequency +
                        ", fullMoney=" + fullMoney +
                        ", id=" + id +
                        ", ids=" + ids +
                        ", ifAdd=" + ifAdd +
                        ", image='" + image + '\'' +
                        ", reduceMoney=" + reduceMoney +
                        ", shopCouponId=" + shopCouponId +
                        ", startTime='" + startTime + '\'' +
                        ", state=" + state +
                        ", stockNumber=" + stockNumber +
                        ", threshold=" + threshold +
                        '}';
            }

            public int getActivityId() {
                return activityId;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public int getBuyerUserId() {
                return buyerUserId;
            }

            public void setBuyerUserId(int buyerUserId) {
                this.buyerUserId = buyerUserId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getCouponContent() {
                return couponContent;
            }

            public void setCouponContent(int couponContent) {
                this.couponContent = couponContent;
            }

            public int getCouponId() {
                return couponId;
            }

            public void setCouponId(int couponId) {
                this.couponId = couponId;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public int getDiscountMode() {
                return discountMode;
            }

            public void setDiscountMode(int discountMode) {
                this.discountMode = discountMode;
            }

            public int getDiscountProgramme() {
                return discountProgramme;
            }

            public void setDiscountProgramme(int discountProgramme) {
                this.discountProgramme = discountProgramme;
            }

            public String getDistinct() {
                return distinct;
            }

            public void setDistinct(String distinct) {
                this.distinct = distinct;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public int getFullMoney() {
                return fullMoney;
            }

            public void setFullMoney(int fullMoney) {
                this.fullMoney = fullMoney;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public List<?> getIds() {
                return ids;
            }

            public void setIds(List<?> ids) {
                this.ids = ids;
            }

            public int getIfAdd() {
                return ifAdd;
            }

            public void setIfAdd(int ifAdd) {
                this.ifAdd = ifAdd;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getReduceMoney() {
                return reduceMoney;
            }

            public void setReduceMoney(int reduceMoney) {
                this.reduceMoney = reduceMoney;
            }

            public int getShopCouponId() {
                return shopCouponId;
            }

            public void setShopCouponId(int shopCouponId) {
                this.shopCouponId = shopCouponId;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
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
        }
    }
}
