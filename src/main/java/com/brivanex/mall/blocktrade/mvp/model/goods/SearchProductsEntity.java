/*
 * Holds a parsed product search response as a tree of plain objects that Gson fills by matching
 * each @SerializedName key to a field. The root carries an int total and a list of shop entries.
 * Each shop entry carries its own delivery option, coupons, a flat sku list and a product list,
 * and each product carries a further sku list of a separate nested type. No method computes
 * anything: getters and setters only read and write fields, so what Gson or a caller stores is
 * returned as is. Every class implements Serializable, so the whole tree can be written with Java
 * serialization as one object graph.
 */
package com.brivanex.mall.blocktrade.mvp.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Root of the tree. Gson builds it through the implicit no-argument constructor, so a field whose
 * key is absent from the JSON keeps its Java default: null for objects and lists, 0 for numbers.
 * No serialVersionUID is declared here or in any nested class, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a field therefore makes previously serialized
 * instances fail to read back with InvalidClassException.
 */
public class SearchProductsEntity implements Serializable {

    /**
     * Bound to the top-level "total" key as an int. A missing key leaves 0. A value with a
     * fraction such as 12.5, or one beyond the int range, makes Gson reject the whole response
     * rather than truncate it. Nothing here ties it to list.size(), so the two can differ.
     */
    @SerializedName("total")
    private int total;
    /**
     * Shop entries in the order the JSON array lists them. This is null when the key is absent or
     * null, and an empty list for []. Callers that loop over it need a null check, since neither
     * the getter nor Gson substitutes an empty list.
     */
    @SerializedName("list")
    private List<ListDTO> list;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this entity and anything that shares the list.
     */
    public List<ListDTO> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as is and accepts null. Later changes the caller makes to
     * that list show through getList().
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
     * Builds text for logging. The list part relies on List.toString, which calls ListDTO.toString
     * on each entry, so only the few shop fields that method prints appear. A null list prints as
     * null. Example: total 2 with one shop gives SearchProductsEntity{total=2,
     * list=[ListDTO{...}]}.
     */
    @Override
    public String toString() {
        return "SearchProductsEntity{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }

    /**
     * One shop in the result. Its skus list holds ListDTO.SkusDTO objects, while each entry of
     * products holds its own list of ProductsDTO.SkusDTO objects. The two sku classes share a
     * simple name but are unrelated types. Code moving a sku between the lists must copy it field
     * by field, and an import of one class does not cover the other.
     */
    public static class ListDTO implements Serializable {

        /**
         * The shop-level "total" is a float, unlike the root's int. It accepts fractional JSON
         * numbers but rounds them to single precision. For example, 123456.78 is stored as
         * 123456.78125, because floats near that size step in units of 1/128. The BigDecimal
         * prices in the sku classes keep exact digits instead.
         */
        @SerializedName("total")
        private float total;

        @SerializedName("authenType")
        private String authenType;
        @SerializedName("authenticationState")
        private String authenticationState;
        @SerializedName("contractState")
        private String contractState;
        /**
         * A single nested object, not a list. It stays null when the response omits
         * "distribution", so callers of getDistribution() must check before reading the price or
         * name.
         */
        @SerializedName("distribution")
        private DistributionDTO distribution;
        /**
         * Plain int read from "number". The same key appears in both sku classes as separate
         * fields, and nothing here keeps the shop value in step with the sku values.
         */
        @SerializedName("number")
        private int number;
        @SerializedName("shopAdress")
        private String shopAdress;
        @SerializedName("shopAdressCity")
        private String shopAdressCity;
        @SerializedName("shopAdressProvince")
        private String shopAdressProvince;
        /**
         * Held as an int here and in both sku classes. Each copy is parsed from its own "shopId"
         * key, so a sku's shopId matches its shop only if the server sends them equal.
         */
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopLogo")
        private String shopLogo;
        @SerializedName("shopName")
        private String shopName;
        /**
         * Products of this shop, each with its own nested sku list, or null when absent. Gson
         * fills it from a different key than the flat skus field below, and the two lists are
         * never reconciled.
         */
        @SerializedName("products")
        private List<ProductsDTO> products;
        /**
         * Coupon objects offered by this shop, exactly as sent, or null when the key is absent.
         * Nothing here filters them by state, time window or stock.
         */
        @SerializedName("shopCoupons")
        private List<ShopCouponsDTO> shopCoupons;
        public String commitmentProtocol; //委托协议
        /**
         * Flat sku list at shop level, typed as the ListDTO.SkusDTO class declared below, not the
         * one nested in ProductsDTO. It is null when the key is absent.
         */
        @SerializedName("skus")
        private List<SkusDTO> skus;
        /**
         * Int with no range check, stored exactly as the JSON gives it. It is 0 when missing, so a
         * real 0 cannot be told apart from an absent key.
         */
        @SerializedName("shopType")
        private int shopType;

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        /**
         * Prints only total, shopName, shopId, commitmentProtocol and shopType, leaving out
         * addresses, coupons, products and skus. A null String prints as null. Example: total 3.5,
         * name A, id 7 and the other two unset gives
         * ListDTO{total=3.5,shopName=A,shopId=7,commitmentProtocol=null,shopType=0}.
         */
        @Override
        public String toString() {
            return "ListDTO{" +
                    "total=" + total +
                    ",shopName="+shopName+
                    ",shopId="+shopId+
                    ",commitmentProtocol="+commitmentProtocol+
                    ",shopType="+shopType+
                    '}';

        }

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
         * Returns the stored object itself, so setters called on the result change this shop's
         * delivery data. It is null when none was sent.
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


        /**
         * Returns the live list of products: null when the response had none, empty when it had an
         * empty array.
         */
        public List<ProductsDTO> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsDTO> products) {
            this.products = products;
        }

        public String getShopAdress() {
            return shopAdress;
        }

        public void setShopAdress(String shopAdress) {
            this.shopAdress = shopAdress;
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

        public List<SkusDTO> getSkus() {
            return skus;
        }

        public void setSkus(List<SkusDTO> skus) {
            this.skus = skus;
        }

        /**
         * Returns the float as stored, which was already rounded when parsed. Summing several of
         * these adds further float rounding on top.
         */
        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }


        /**
         * One delivery option for a shop, parsed from the "distribution" object. It only holds
         * values and does no lookup by logisticsId.
         */
        public static class DistributionDTO implements Serializable {

            @SerializedName("distributionName")
            private String distributionName;
            /**
             * Whole numbers only. Gson's int reading accepts 8 or 8.0 as 8, but 8.5 throws a
             * JsonSyntaxException that fails the whole response. A missing key leaves 0.
             */
            @SerializedName("distributionPrice")
            private int distributionPrice;
            @SerializedName("logisticsId")
            private int logisticsId;

            public String getDistributionName() {
                return distributionName;
            }

            public void setDistributionName(String distributionName) {
                this.distributionName = distributionName;
            }

            public int getDistributionPrice() {
                return distributionPrice;
            }

            public void setDistributionPrice(int distributionPrice) {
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
         * One sku in the shop-level skus list. It has the same JSON keys as ProductsDTO.SkusDTO,
         * but it stores weight as a float and adds classifyType and a toString. So JSON with a
         * fractional weight parses here yet fails in the product-level class.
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
            @SerializedName("deliveryState")
            private int deliveryState;
            /**
             * Declared as List<?>, so Gson fills it with generic values chosen from the JSON.
             * Objects become maps, strings stay strings, and under default settings every number
             * becomes a Double, so 1 arrives as 1.0. Readers must check element types before
             * casting, and those elements must stay serializable for the enclosing object to be
             * written.
             */
            @SerializedName("enablePaymentMode")
            private List<?> enablePaymentMode;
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
             * BigDecimal keeps the decimal digits exactly as sent, so 19.90 stays 19.90 with scale
             * 2 rather than becoming a binary approximation. BigDecimal.equals counts scale, so
             * 19.9 and 19.90 are unequal there, while compareTo treats them as the same amount.
             */
            @SerializedName("originalPrice")
            private BigDecimal originalPrice;
            /**
             * Null when the key is absent or null, so arithmetic such as price.multiply(...) needs
             * a check first. It is independent of originalPrice, and nothing orders the two.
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
            @SerializedName("supplyState")
            private int supplyState;
            /**
             * Float, like the shop-level total, with the same single-precision rounding. It is
             * separate from price and number, and nothing here derives it from them.
             */
            @SerializedName("total")
            private float total;
            @SerializedName("value")
            private String value;
            @SerializedName("values")
            private List<?> values;
            /**
             * Float here but int in ProductsDTO.SkusDTO. A JSON weight of 0.5 is kept as 0.5 in
             * this class, while the same value under the same key is rejected by the product-level
             * class.
             */
            @SerializedName("weight")
            private float weight;
            /**
             * Present only in this sku class. The product-level sku class has no such field, so
             * Gson ignores a "classifyType" key there without error.
             */
            @SerializedName("classifyType")
            private  int classifyType;

            /**
             * Prints price, productId, productName in single quotes, shopId and classifyType. A
             * null price prints as null. Example: price 9.90, productId 5, productName Tea, shopId
             * 7 and classifyType 1 gives SkusDTO{, price=9.90, productId=5, productName='Tea',
             * shopId=7, classifyType=1}.
             */
            @Override
            public String toString() {
                return "SkusDTO{" +
                        ", price=" + price +
                        ", productId=" + productId +
                        ", productName='" + productName + '\'' +
                        ", shopId=" + shopId +
                        ", classifyType=" + classifyType +
                        '}';
            }

            public int getClassifyType() {
                return classifyType;
            }

            public void setClassifyType(int classifyType) {
                this.classifyType = classifyType;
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

            public int getDeliveryState() {
                return deliveryState;
            }

            public void setDeliveryState(int deliveryState) {
                this.deliveryState = deliveryState;
            }

            /**
             * Returns the list Gson built, without copying or converting its elements, so the
             * element types described at the field apply to every read.
             */
            public List<?> getEnablePaymentMode() {
                return enablePaymentMode;
            }

            public void setEnablePaymentMode(List<?> enablePaymentMode) {
                this.enablePaymentMode = enablePaymentMode;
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

            public BigDecimal getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(BigDecimal originalPrice) {
                this.originalPrice = originalPrice;
            }

            /**
             * Returns the stored BigDecimal. Since BigDecimal is immutable, callers cannot change
             * the price through the result, only through setPrice.
             */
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

            public int getSupplyState() {
                return supplyState;
            }

            public void setSupplyState(int supplyState) {
                this.supplyState = supplyState;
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

            public float getWeight() {
                return weight;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }
        }

        /**
         * One coupon of a shop as sent by the server. fullMoney, reduceMoney and threshold are
         * ints, and the start and end times are raw strings. Any comparison with other amounts or
         * with the clock is left to the caller after conversion.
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
            /**
             * Int copied from "count". No relation to stockNumber or frequency is enforced.
             */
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
             * Kept as the exact string sent. No date format is assumed or checked, so parsing and
             * time-zone handling fall to the caller, and an unparseable value is stored without
             * error.
             */
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("frequency")
            private int frequency;
            /**
             * Whole numbers only: Gson accepts 100 or 100.0 but rejects 99.5. A value above
             * 2147483647 also fails, and either failure aborts the whole parse.
             */
            @SerializedName("fullMoney")
            private int fullMoney;
            @SerializedName("id")
            private int id;
            /**
             * Untyped list, filled the same way as SkusDTO.enablePaymentMode. Numeric ids arrive
             * as Double under default Gson settings, so an id of 12 reads back as 12.0, and
             * casting an element to Integer throws ClassCastException.
             */
            @SerializedName("ids")
            private List<?> ids;
            @SerializedName("ifAdd")
            private int ifAdd;
            @SerializedName("image")
            private String image;
            /**
             * Int like fullMoney. Nothing here checks it against fullMoney or threshold.
             */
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

        /**
         * One product in a shop entry. It groups a name, an image and an id with that product's
         * skus, which use the nested SkusDTO type below.
         */
        public static class ProductsDTO implements Serializable {

            @SerializedName("image")
            private String image;
            @SerializedName("productId")
            private int productId;
            @SerializedName("productName")
            private String productName;
            /**
             * Resolves to ProductsDTO.SkusDTO, the nearest declaration of that simple name, not
             * ListDTO.SkusDTO. Lists from the two places therefore cannot be assigned to each
             * other.
             */
            @SerializedName("skus")
            private List<SkusDTO> skus;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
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

            public List<SkusDTO> getSkus() {
                return skus;
            }

            public void setSkus(List<SkusDTO> skus) {
                this.skus = skus;
            }

            /**
             * Product-level sku with the same keys as ListDTO.SkusDTO, except that it has no
             * classifyType, an int weight and no toString. Printing one shows only the class name
             * and a hash code.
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
                @SerializedName("deliveryState")
                private int deliveryState;
                @SerializedName("enablePaymentMode")
                private List<?> enablePaymentMode;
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
                 * Same BigDecimal handling as the shop-level sku: the exact digits and scale are
                 * kept, and the value is null when absent.
                 */
                @SerializedName("originalPrice")
                private BigDecimal originalPrice;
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
                @SerializedName("supplyState")
                private int supplyState;
                @SerializedName("total")
                private float total;
                @SerializedName("value")
                private String value;
                @SerializedName("values")
                private List<?> values;
                /**
                 * Int here, unlike the float weight in ListDTO.SkusDTO. Values of 2 or 2.0 parse,
                 * but 0.5 makes Gson throw, and no part of the response is returned.
                 */
                @SerializedName("weight")
                private int weight;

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

                public int getDeliveryState() {
                    return deliveryState;
                }

                public void setDeliveryState(int deliveryState) {
                    this.deliveryState = deliveryState;
                }

                public List<?> getEnablePaymentMode() {
                    return enablePaymentMode;
                }

                public void setEnablePaymentMode(List<?> enablePaymentMode) {
                    this.enablePaymentMode = enablePaymentMode;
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

                public BigDecimal getOriginalPrice() {
                    return originalPrice;
                }

                public void setOriginalPrice(BigDecimal originalPrice) {
                    this.originalPrice = originalPrice;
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

                public int getSupplyState() {
                    return supplyState;
                }

                public void setSupplyState(int supplyState) {
                    this.supplyState = supplyState;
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

                /**
                 * Returns the whole-number weight. ListDTO.SkusDTO.getWeight() returns a float
                 * instead, so comparing the two needs a conversion first.
                 */
                public int getWeight() {
                    return weight;
                }

                public void setWeight(int weight) {
                    this.weight = weight;
                }
            }
        }
    }
}
