/*
 * Gson-mapped holder for one product detail response: each private field is bound to a JSON key
 * through @SerializedName and exposed through a getter, and the class has no setters or
 * constructor logic. The public fields further down carry no annotation, so they are filled under
 * Gson's field naming, by default their own names. Three nested Serializable types sit alongside:
 * two empty ones used as field types here, and a similar-products record with its own keys and
 * float prices. toString prints most of the top-level fields in one line.
 */
package com.brivanex.mall.blocktrade.mvp.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Gson fills instances reflectively through the implicit no-argument constructor, so a key missing
 * from the JSON leaves a primitive field at 0 and a reference field at null.
 */
public class GoodsDetailsMoreEntity implements Serializable {
    @SerializedName("shopGroupWorkId")
    private int shopGroupWorkId;
    @SerializedName("shopSeckillId")
    private int shopSeckillId;
    @SerializedName("shopDiscountId")
    private int shopDiscountId;
    @SerializedName("surplusNumber")
    private int surplusNumber;
    @SerializedName("total")
    private int total;
    /**
     * Kept as the raw JSON string; no date parsing happens in this class, so callers do their own.
     */
    @SerializedName("effectiveStart")
    private String effectiveStart;
    @SerializedName("shopId")
    private int shopId;
    @SerializedName("collectId")
    private int collectId;
    /**
     * Held as an int flag rather than a boolean, so the JSON value must be a number; Gson's int
     * adapter rejects a JSON true or false with a syntax exception.
     */
    @SerializedName("ifCollect")
    private int ifCollect;
    @SerializedName("shopName")
    private String shopName;
    @SerializedName("shopLogo")
    private String shopLogo;
    @SerializedName("classifyId")
    private int classifyId;
    @SerializedName("classifyNumber")
    private int classifyNumber;
    @SerializedName("productId")
    private int productId;
    @SerializedName("productName")
    private String productName;
    /**
     * Prices use BigDecimal, which Gson builds from the JSON number text, so a value such as 19.90
     * keeps its exact digits and scale instead of becoming the nearest binary double.
     */
    @SerializedName("originalPrice")
    private BigDecimal originalPrice;
    @SerializedName("price")
    private BigDecimal price;
    @SerializedName("image")
    private String image;
    /**
     * ReceiveDTO declares no fields, so Gson builds an empty instance for a JSON object under this
     * key and skips its contents; a JSON null or missing key leaves null.
     */
    @SerializedName("receive")
    private ReceiveDTO receive;
    /**
     * Boxed Double, unlike the BigDecimal prices, so it is null when the key is absent and
     * unboxing it then throws NullPointerException.
     */
    @SerializedName("logisticsPrice")
    private Double logisticsPrice;
    @SerializedName("users")
    private int users;
    @SerializedName("number")
    private int number;
    @SerializedName("text")
    private String text;
    @SerializedName("textApp")
    private String textApp;
    @SerializedName("couponSplicing")
    private String couponSplicing;
    @SerializedName("activityName")
    private String activityName;
    @SerializedName("productBrief")
    private String productBrief;
    @SerializedName("activityType")
    private int activityType;
    @SerializedName("person")
    private int person;
    @SerializedName("startTime")
    private String startTime;
    /**
     * Held as BigDecimal, so a fractional or very large JSON number is read without losing digits.
     */
    @SerializedName("time")
    private BigDecimal time;
    @SerializedName("ifEnable")
    private int ifEnable;
    /**
     * As with receive, MapDTO has no fields, so only whether the key held an object or null
     * survives parsing.
     */
    @SerializedName("map")
    private MapDTO map;
    @SerializedName("shelveState")
    private int shelveState;
    @SerializedName("initBuyNum")
    private int initBuyNum;
    @SerializedName("category")
    private int category;
    @SerializedName("enableToBuy")
    private int enableToBuy;
    @SerializedName("enableToBuyText")
    private String enableToBuyText;

    public int getEnableToBuy() {
        return enableToBuy;
    }

    public String getEnableToBuyText() {
        return enableToBuyText;
    }

    /**
     * Prints fields in its own order rather than declaration order, so enablePaymentMode, declared
     * near the end, comes second. Strings are wrapped in quotes, so a null one shows as 'null'.
     * ReceiveDTO and MapDTO do not override toString, so they print as class name and hash code.
     * enableToBuy, enableToBuyText and productSeries are not included in the output.
     */
    @Override
    public String toString() {
        return "GoodsDetailsMoreEntity{" +
                "shopGroupWorkId=" + shopGroupWorkId +
                ", enablePaymentMode=" + enablePaymentMode +
                ", shopSeckillId=" + shopSeckillId +
                ", shopDiscountId=" + shopDiscountId +
                ", surplusNumber=" + surplusNumber +
                ", total=" + total +
                ", effectiveStart='" + effectiveStart + '\'' +
                ", shopId=" + shopId +
                ", collectId=" + collectId +
                ", ifCollect=" + ifCollect +
                ", shopName='" + shopName + '\'' +
                ", shopLogo='" + shopLogo + '\'' +
                ", classifyId=" + classifyId +
                ", classifyNumber=" + classifyNumber +
                ", productId=" + productId +
                ", productName='" + productName + '\'' +
                ", originalPrice=" + originalPrice +
                ", price=" + price +
                ", image='" + image + '\'' +
                ", receive=" + receive +
                ", logisticsPrice=" + logisticsPrice +
                ", users=" + users +
                ", number=" + number +
                ", text='" + text + '\'' +
                ", textApp='" + textApp + '\'' +
                ", couponSplicing='" + couponSplicing + '\'' +
                ", activityName='" + activityName + '\'' +
                ", productBrief='" + productBrief + '\'' +
                ", activityType=" + activityType +
                ", person=" + person +
                ", startTime='" + startTime + '\'' +
                ", time=" + time +
                ", ifEnable=" + ifEnable +
                ", map=" + map +
                ", shelveState=" + shelveState +
                ", initBuyNum=" + initBuyNum +
                ", category=" + category +
                ", images=" + images +
                ", comments=" + comments +
                ", words=" + words +
                ", markTools=" + markTools +
                ", shopMarkTools=" + shopMarkTools +
                ", couponImages=" + couponImages +
                ", collageOrders=" + collageOrders +
                ", names=" + names +
                ", ifOversold=" + ifOversold +
                ", servicePhone=" + servicePhone +
                ", serviceWechat=" + serviceWechat +
                ", timeSkuName=" + timeSkuName +
                ", timeSkuStatus=" + timeSkuStatus +
                ", timeSkuValue=" + timeSkuValue +
                ", needExtraSku=" + needExtraSku +
                '}';
    }

    /**
     * The only list here with a concrete element type; Gson turns a JSON array of strings into a
     * list of String, and leaves null when the key is absent.
     */
    @SerializedName("images")
    private List<String> images;
    /**
     * Wildcard lists reach Gson with Object elements, so a JSON object element becomes a map of
     * its keys, a number becomes a Double and a string a String; callers must cast accordingly.
     */
    @SerializedName("comments")
    private List<?> comments;
    @SerializedName("words")
    private List<?> words;
    @SerializedName("markTools")
    private List<?> markTools;
    @SerializedName("shopMarkTools")
    private List<?> shopMarkTools;
    @SerializedName("couponImages")
    private List<?> couponImages;
    @SerializedName("collageOrders")
    private List<?> collageOrders;
    @SerializedName("names")
    private List<?> names;
    /**
     * Matched under Gson's configured naming policy, by default the field name itself. Boxed
     * Integer keeps a missing key distinguishable, as null, from a sent 0.
     */
    public Integer ifOversold;
    public String servicePhone;
    public String serviceWechat;
    public String timeSkuName;
    public Integer timeSkuStatus;
    /**
     * Primitive int, unlike its boxed neighbours, so an absent key and a sent 0 look the same.
     */
    public int timeSkuValue;

    public Integer needExtraSku;

    public int getShopGroupWorkId() {
        return shopGroupWorkId;
    }

    public int getShopSeckillId() {
        return shopSeckillId;
    }

    public int getShopDiscountId() {
        return shopDiscountId;
    }

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public int getTotal() {
        return total;
    }

    public String getEffectiveStart() {
        return effectiveStart;
    }

    public int getShopId() {
        return shopId;
    }

    public int getCollectId() {
        return collectId;
    }

    public int getIfCollect() {
        return ifCollect;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public int getClassifyNumber() {
        return classifyNumber;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public ReceiveDTO getReceive() {
        return receive;
    }

    public Double getLogisticsPrice() {
        return logisticsPrice;
    }

    public int getUsers() {
        return users;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public String getTextApp() {
        return textApp;
    }

    public String getCouponSplicing() {
        return couponSplicing;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getProductBrief() {
        return productBrief;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getPerson() {
        return person;
    }

    public String getStartTime() {
        return startTime;
    }

    public BigDecimal getTime() {
        return time;
    }

    public int getIfEnable() {
        return ifEnable;
    }

    public MapDTO getMap() {
        return map;
    }

    public int getShelveState() {
        return shelveState;
    }

    public int getInitBuyNum() {
        return initBuyNum;
    }

    public int getCategory() {
        return category;
    }

    /**
     * List getters hand back the stored list itself, so changes made by a caller show up in this
     * entity and in its toString.
     */
    public List<String> getImages() {
        return images;
    }

    public List<?> getComments() {
        return comments;
    }

    public List<?> getWords() {
        return words;
    }

    public List<?> getMarkTools() {
        return markTools;
    }

    public List<?> getShopMarkTools() {
        return shopMarkTools;
    }

    public List<?> getCouponImages() {
        return couponImages;
    }

    public List<?> getCollageOrders() {
        return collageOrders;
    }

    public List<?> getNames() {
        return names;
    }

    /**
     * Declares no members; only its type and Serializable marker matter to the outer entity.
     */
    public static class ReceiveDTO implements Serializable {
    }

    public static class MapDTO implements Serializable {
    }

    /** @noinspection unused*/
    public static class SimilarProductsDTO implements Serializable {
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopName")
        private String shopName;
        @SerializedName("productId")
        private int productId;
        @SerializedName("skuId")
        private int skuId;
        @SerializedName("productName")
        private String productName;
        @SerializedName("image")
        private String image;
        /**
         * Prices here are float rather than BigDecimal as in the outer class, so each is held as
         * the nearest binary float value and printed by toString in Float's short decimal form.
         */
        @SerializedName("originalPrice")
        private float originalPrice;
        @SerializedName("price")
        private float price;
        @SerializedName("users")
        private int users;
        @SerializedName("productBrief")
        private String productBrief;
        @SerializedName("activityType")
        private int activityType;
        @SerializedName("number")
        private int number;
        @SerializedName("total")
        private int total;
        @SerializedName("initBuyNum")
        private int initBuyNum;
        @SerializedName("category")
        private int category;

        /**
         * Prints all fifteen fields in declaration order, with strings quoted so a null one shows
         * as 'null'.
         */
        @Override
        public String toString() {
            return "SimilarProductsDTO{" +
                    "shopId=" + shopId +
                    ", shopName='" + shopName + '\'' +
                    ", productId=" + productId +
                    ", skuId=" + skuId +
                    ", productName='" + productName + '\'' +
                    ", image='" + image + '\'' +
                    ", originalPrice=" + originalPrice +
                    ", price=" + price +
                    ", users=" + users +
                    ", productBrief='" + productBrief + '\'' +
                    ", activityType=" + activityType +
                    ", number=" + number +
                    ", total=" + total +
                    ", initBuyNum=" + initBuyNum +
                    ", category=" + category +
                    '}';
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public int getProductId() {
            return productId;
        }

        public int getSkuId() {
            return skuId;
        }

        public String getProductName() {
            return productName;
        }

        public String getImage() {
            return image;
        }

        public float getOriginalPrice() {
            return originalPrice;
        }

        public float getPrice() {
            return price;
        }

        public int getUsers() {
            return users;
        }

        public String getProductBrief() {
            return productBrief;
        }

        public int getActivityType() {
            return activityType;
        }

        public int getNumber() {
            return number;
        }

        public int getTotal() {
            return total;
        }

        public int getInitBuyNum() {
            return initBuyNum;
        }

        public int getCategory() {
            return category;
        }
    }

    /**
     * Declared after the nested classes but still an instance field of the outer entity. With
     * List<Integer>, Gson converts each JSON number element to Integer, and a fractional element
     * such as 1.5 makes parsing fail.
     */
    public List<Integer> enablePaymentMode;
    public String productSeries;

}
