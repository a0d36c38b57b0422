/*
 * Models a shopping-cart response as a three-level tree that Gson fills from JSON. Each
 * CartListEntity is one shop and holds a list of ProductsDTO, and each ProductsDTO holds a list of
 * SkusDTO carrying quantity, prices, stock and status codes. @SerializedName ties each private
 * field to its JSON key. The public isSelect and isSelectEnable flags on every level have no
 * annotation and are read and written directly by callers. Every class implements Serializable, so
 * a whole shop can move as one object graph.
 */
package com.brivanex.mall.blocktrade.mvp.model.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车
 *
 */
public class CartListEntity implements Serializable {

    public boolean isSelectEnable = true;


    /**
     * Local boolean flag kept apart from the int selected field below. Nothing in this class keeps
     * the two in step, so code that changes one must update the other wherever they are meant to
     * agree.
     */
    public boolean isSelect;

    /**
     * 1选中状态
     */
    @SerializedName("selected")
    private int selected;
    /**
     * Fields without a matching key in the JSON keep Java defaults: 0 for ints and null for
     * strings.
     */
    @SerializedName("shopId")
    private int shopId;
    @SerializedName("shopName")
    private String shopName;
    @SerializedName("shopLogo")
    private String shopLogo;

    /**
     * Prints only the shop-level fields and leaves out the products list, so one log line per shop
     * stays short.
     */
    @Override
    public String toString() {
        return "CartListEntity{" +
                "selected=" + selected +
                ", shopId=" + shopId +
                ", shopName='" + shopName + '\'' +
                ", isSelectEnable=" + isSelectEnable +
                ", isSelect=" + isSelect +
                ", shopLogo=" + shopLogo  +
                '}';
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    /**
     * Stays null when the response has no "products" key, so callers iterating it must check for
     * null first.
     */
    @SerializedName("products")
    private List<ProductsDTO> products;

    /**
     * Returns the stored list itself, not a copy, so adding, removing or reordering entries
     * changes this shop directly.
     */
    public List<ProductsDTO> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsDTO> products) {
        this.products = products;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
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

    /**
     * Static nested class, so Gson can build it without an enclosing CartListEntity. Java
     * serialization also reaches it through the products list because it implements Serializable.
     */
    public static class ProductsDTO implements Serializable {
        @SerializedName("image")
        private String image;
        /**
         * 选中
         */
        public boolean isSelect;

        /**
         * Starts as true for the same reason as the shop-level flag: Gson calls the no-argument
         * constructor before filling fields.
         */
        public boolean isSelectEnable = true;


        @SerializedName("productId")
        private int productId;
        @SerializedName("productName")
        private String productName;

        private int shopId;

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        /**
         * Includes the full skus list, so the output grows with each SKU's own toString.
         */
        @Override
        public String toString() {

            return "ProductsDTO{" +
                    "image='" + image + '\'' +
                    ", productId=" + productId +
                    ", productName='" + productName + '\'' +
                    ", skus=" + skus +
                    ", isSelect=" + isSelect +
                    ", isSelectEnable=" + isSelectEnable +
                    ", shopId=" + shopId +
                    '}';
        }

        /**
         * Null when "skus" is absent. Like products, the getter hands back the same list instance
         * that Gson created.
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
    }

    /**
     * Leaf of the tree, holding one purchasable variant. Its int status fields are raw codes from
     * the JSON and are stored unchanged.
     */
    public static class SkusDTO implements Serializable {
        /**
         * Selection flag kept apart from the int selected field. Like the product and shop flags,
         * it is never derived from server data in this class.
         */
        public boolean isSelect;

        public boolean isSelectEnable = true;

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
        /**
         * 商品数量
         */
        @SerializedName("number")
        private int number = 1;

        /**
         * 商品价格
         */
        @SerializedName("price")
        private BigDecimal price;
        /**
         * Gson parses a JSON number into BigDecimal from its decimal text, so digits such as 19.90
         * keep their scale. The total and weight fields below are float and hold binary
         * approximations.
         */
        @SerializedName("originalPrice")
        private BigDecimal originalPrice;
        @SerializedName("productId")
        private int productId;
        @SerializedName("productName")
        private String productName;
        /**
         * 1选中状态
         */
        @SerializedName("selected")
        private int selected;
        /**
         * 商品上架状态
         */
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
        @SerializedName("weight")
        private float weight;
        /**
         * The element type is a wildcard, so Gson builds generic values for it: JSON objects
         * become maps, arrays become lists and numbers become Double. For Java serialization of
         * the SKU to succeed, every element must itself be serializable.
         */
        @SerializedName("values")
        private List<?> values;

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public void setAfterState(int afterState) {
            this.afterState = afterState;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setIfAdd(int ifAdd) {
            this.ifAdd = ifAdd;
        }

        public void setIfAfter(int ifAfter) {
            this.ifAfter = ifAfter;
        }

        public void setIfLogistics(int ifLogistics) {
            this.ifLogistics = ifLogistics;
        }

        public void setIfOversold(int ifOversold) {
            this.ifOversold = ifOversold;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setInitPurchase(int initPurchase) {
            this.initPurchase = initPurchase;
        }

        /**
         * Stores the value as given, with no check against stockNumber or initPurchase. Callers
         * enforce any such bounds themselves.
         */
        public void setNumber(int number) {
            this.number = number;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(BigDecimal originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setSelectGoods(  boolean isSelect) { }
        /**
         * Sets only the int code, which in the file's own comment means selected when it equals 1.
         * The boolean isSelect flag is left untouched.
         */
        public void setSelected(int selected) {
            this.selected = selected;
        }

        public void setShelveState(int shelveState) {
            this.shelveState = shelveState;
        }

        public void setShopDiscountId(int shopDiscountId) {
            this.shopDiscountId = shopDiscountId;
        }

        public void setShopGroupWorkId(int shopGroupWorkId) {
            this.shopGroupWorkId = shopGroupWorkId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setShopSeckillId(int shopSeckillId) {
            this.shopSeckillId = shopSeckillId;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public void setValues(List<?> values) {
            this.values = values;
        }

        public int getActivityType() {
            return activityType;
        }

        public int getAfterState() {
            return afterState;
        }

        public int getCategory() {
            return category;
        }

        public int getCommentId() {
            return commentId;
        }

        public int getIfAdd() {
            return ifAdd;
        }

        public int getIfAfter() {
            return ifAfter;
        }

        public int getIfLogistics() {
            return ifLogistics;
        }

        public int getIfOversold() {
            return ifOversold;
        }

        public String getImage() {
            return image;
        }

        public int getInitPurchase() {
            return initPurchase;
        }

        /**
         * Returns 1 when the JSON omits "number", because the field initializer runs in the
         * no-argument constructor before Gson fills fields. An explicit 0 in the JSON still
         * overrides it.
         */
        public int getNumber() {
            return number;
        }

        /**
         * May return null when "price" is absent, since the BigDecimal field has no default.
         * Callers doing arithmetic need a null check.
         */
        public BigDecimal getPrice() {
            return price;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getSelected() {
            return selected;
        }

        public int getShelveState() {
            return shelveState;
        }

        public int getShopDiscountId() {
            return shopDiscountId;
        }

        public int getShopGroupWorkId() {
            return shopGroupWorkId;
        }

        public int getShopId() {
            return shopId;
        }

        public int getShopSeckillId() {
            return shopSeckillId;
        }

        public String getSku() {
            return sku;
        }

        public int getSkuId() {
            return skuId;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        /**
         * Comes straight from the JSON "total" value. Nothing here recomputes it from price and
         * number, so it can disagree with their product after setNumber is called.
         */
        public float getTotal() {
            return total;
        }

        public String getValue() {
            return value;
        }

        public float getWeight() {
            return weight;
        }

        /**
         * Returns the stored list reference. Its element types depend on how Gson mapped the JSON,
         * as noted on the field.
         */
        public List<?> getValues() {
            return values;
        }

        /**
         * Lists the SKU fields plus both local flags, so it can be used to inspect selection state
         * alongside server values. originalPrice is not printed.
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
                    ", initPurchase=" + initPurchase +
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
                    ", weight=" + weight +
                    ", values=" + values +
                    ", isSelect=" + isSelect +
                    ", isSelectEnable=" + isSelectEnable +
                    '}';
        }
    }
}
