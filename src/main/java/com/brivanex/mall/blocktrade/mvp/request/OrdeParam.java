/*
 * Carries the fields of an order request: buyerEntId and buyerEntName, category, coupon and shop
 * promotion ids, payment channel and modes, prices, receiveId, remark, sceneType and a shop list.
 * Nested DTOs describe a shop entry, its DistributionDTO and its SKUs. It is a plain mutable bean,
 * filled either by the no-arg constructor plus setters or by the nine-argument constructor plus
 * setters for the rest. The @SerializedName annotations fix the JSON keys Gson uses, and
 * Serializable on every class lets the whole tree go through Java serialization.
 */
package com.brivanex.mall.blocktrade.mvp.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrdeParam implements Serializable {
    /**
     * Each annotation repeats its field's name, so the JSON key survives a field rename. The
     * unannotated fields shopId, creditConfirm, telPone, enablePaymentMode and productList take
     * their key from the Java name instead.
     */
    @SerializedName("buyerEntId")
    private String buyerEntId;
    @SerializedName("buyerEntName")
    private String buyerEntName;
    /**
     * The int ids and modes default to 0 and, being primitives, are always written by Gson, so an
     * unset coupon or promotion id goes out as 0 rather than being left out.
     */
    @SerializedName("category")
    private int category;
    @SerializedName("collageId")
    private int collageId;
    @SerializedName("couponId")
    private int couponId;
    /**
     * Prices use BigDecimal, so a value such as 12.30 keeps its exact decimal digits. Left unset,
     * they stay null, and Gson skips null fields unless configured to write them.
     */
    @SerializedName("discountPrice")
    private BigDecimal discountPrice;
    @SerializedName("merAppId")
    private String merAppId;
    @SerializedName("merAppName")
    private String merAppName;
    @SerializedName("payChannel")
    private int payChannel;
    @SerializedName("paymentMode")
    private int paymentMode;
    @SerializedName("price")
    private BigDecimal price;
    /**
     * Neither constructor sets this, so it stays 0 until setReceiveId is called.
     */
    @SerializedName("receiveId")
    private int receiveId;
    @SerializedName("remark")
    private String remark;
    @SerializedName("sceneType")
    private String sceneType;
    @SerializedName("shopDiscountId")
    private int shopDiscountId;
    @SerializedName("shopGroupWorkId")
    private int shopGroupWorkId;
    @SerializedName("shopSeckillId")
    private int shopSeckillId;
    /**
     * Has no annotation, so Gson keys it by its field name; the nine-argument constructor sets it.
     */
    private int shopId;
    @SerializedName("subPaymentMode")
    private int subPaymentMode;
    /**
     * creditConfirm and telPone have accessors but no constructor sets them, so they stay 0 and
     * null unless their setters are called.
     */
    private int creditConfirm;
    private String telPone;
    /**
     * Typed List<?>, so the field does not tie its elements to ShopsDTO. Java serialization of an
     * OrdeParam succeeds only if the stored list and its elements are Serializable.
     */
    @SerializedName("shops")
    private List<?> shops;
    /**
     * Held by reference: the getters return the same list objects, so edits made through them
     * change this request.
     */
    private List<Integer> enablePaymentMode;
    private ArrayList<String> productList;

    public int getCreditConfirm() {
        return creditConfirm;
    }

    public void setCreditConfirm(int creditConfirm) {
        this.creditConfirm = creditConfirm;
    }

    public String getTelPone() {
        return telPone;
    }

    public void setTelPone(String telPone) {
        this.telPone = telPone;
    }

    public ArrayList<String> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<String> productList) {
        this.productList = productList;
    }

    public List<Integer> getEnablePaymentMode() {
        return enablePaymentMode;
    }

    public void setEnablePaymentMode(List<Integer> enablePaymentMode) {
        this.enablePaymentMode = enablePaymentMode;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Leaves every field at its default: ints at 0, and strings, prices and lists at null.
     */
    public OrdeParam() {
    }


    /**
     * Sets discountPrice, merAppId, merAppName, payChannel, paymentMode, price, remark, sceneType
     * and shopId. Every other field, subPaymentMode and receiveId included, keeps its default of 0
     * or null until its setter is called.
     */
    public OrdeParam(BigDecimal discountPrice, String merAppId, String merAppName, int payChannel, int paymentMode, BigDecimal price, String remark, String sceneType, int shopId) {
        this.discountPrice = discountPrice;
        this.merAppId = merAppId;
        this.merAppName = merAppName;
        this.payChannel = payChannel;
        this.paymentMode = paymentMode;
        this.price = price;
        this.remark = remark;
        this.sceneType = sceneType;
        this.shopId = shopId;
    }

    public String getBuyerEntId() {
        return buyerEntId;
    }

    public void setBuyerEntId(String buyerEntId) {
        this.buyerEntId = buyerEntId;
    }

    public String getBuyerEntName() {
        return buyerEntName;
    }

    public void setBuyerEntName(String buyerEntName) {
        this.buyerEntName = buyerEntName;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCollageId() {
        return collageId;
    }

    public void setCollageId(int collageId) {
        this.collageId = collageId;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getMerAppId() {
        return merAppId;
    }

    public void setMerAppId(String merAppId) {
        this.merAppId = merAppId;
    }

    public String getMerAppName() {
        return merAppName;
    }

    public void setMerAppName(String merAppName) {
        this.merAppName = merAppName;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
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

    public int getShopSeckillId() {
        return shopSeckillId;
    }

    public void setShopSeckillId(int shopSeckillId) {
        this.shopSeckillId = shopSeckillId;
    }

    /**
     * Returns List<?>, so callers must cast the elements back to whatever type they stored.
     */
    public List<?> getShops() {
        return shops;
    }

    public void setShops(List<?> shops) {
        this.shops = shops;
    }

    public int getSubPaymentMode() {
        return subPaymentMode;
    }

    public void setSubPaymentMode(int subPaymentMode) {
        this.subPaymentMode = subPaymentMode;
    }

    /**
     * Lists exactly the annotated fields under the lowercase label ordeParam, leaving out shopId,
     * creditConfirm, telPone, enablePaymentMode and productList. String fields print as 'null' in
     * quotes when unset.
     */
    @Override
    public String toString() {
        return "ordeParam{" +
                "buyerEntId='" + buyerEntId + '\'' +
                ", buyerEntName='" + buyerEntName + '\'' +
                ", category=" + category +
                ", collageId=" + collageId +
                ", couponId=" + couponId +
                ", discountPrice=" + discountPrice +
                ", merAppId='" + merAppId + '\'' +
                ", merAppName='" + merAppName + '\'' +
                ", payChannel=" + payChannel +
                ", paymentMode=" + paymentMode +
                ", price=" + price +
                ", receiveId=" + receiveId +
                ", remark='" + remark + '\'' +
                ", sceneType='" + sceneType + '\'' +
                ", shopDiscountId=" + shopDiscountId +
                ", shopGroupWorkId=" + shopGroupWorkId +
                ", shopSeckillId=" + shopSeckillId +
                ", shops=" + shops +
                ", subPaymentMode=" + subPaymentMode +
                '}';
    }

    /**
     * Describes one shop entry: id, shopId, category, shopDiscountId, shopSeckillId, one
     * DistributionDTO and a list of SkusDTO, all Serializable so the entry can be serialized as a
     * whole.
     */
    public static class ShopsDTO implements Serializable {
        @SerializedName("category")
        private int category;
        @SerializedName("distribution")
        private DistributionDTO distribution;
        @SerializedName("id")
        private int id;
        @SerializedName("shopDiscountId")
        private int shopDiscountId;
        @SerializedName("shopId")
        private int shopId;
        @SerializedName("shopSeckillId")
        private int shopSeckillId;
        /**
         * Kept and returned by reference; an unset list stays null rather than empty.
         */
        @SerializedName("skus")
        private List<SkusDTO> skus;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public DistributionDTO getDistribution() {
            return distribution;
        }

        public void setDistribution(DistributionDTO distribution) {
            this.distribution = distribution;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShopDiscountId() {
            return shopDiscountId;
        }

        public void setShopDiscountId(int shopDiscountId) {
            this.shopDiscountId = shopDiscountId;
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

        public List<SkusDTO> getSkus() {
            return skus;
        }

        public void setSkus(List<SkusDTO> skus) {
            this.skus = skus;
        }

        /**
         * Calls toString() on distribution and on each SKU, so the printed text nests their
         * fields.
         */
        @Override
        public String toString() {
            return "ShopsDTO{" +
                    "category=" + category +
                    ", distribution=" + distribution +
                    ", id=" + id +
                    ", shopDiscountId=" + shopDiscountId +
                    ", shopId=" + shopId +
                    ", shopSeckillId=" + shopSeckillId +
                    ", skus=" + skus +
                    '}';
        }

        public static class DistributionDTO implements Serializable {
            @SerializedName("distributionName")
            private String distributionName;
            /**
             * An int, unlike the BigDecimal prices of the outer request, so it holds only whole
             * numbers; Gson fails when reading a fractional value such as 1.5 into it.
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

            @Override
            public String toString() {
                // Quotes distributionName, so a null name prints as 'null' inside quotes.
                return "DistributionDTO{" +
                        "distributionName='" + distributionName + '\'' +
                        ", distributionPrice=" + distributionPrice +
                        ", logisticsId=" + logisticsId +
                        '}';
            }
        }

        /**
         * One SKU line inside a shop entry: skuId and number, with ifLogistics and selected held
         * as ints rather than booleans, so Gson writes numbers for them.
         */
        public static class SkusDTO implements Serializable {
            @SerializedName("ifLogistics")
            private int ifLogistics;
            @SerializedName("number")
            private int number;
            @SerializedName("selected")
            private int selected;
            @SerializedName("skuId")
            private int skuId;

            public int getIfLogistics() {
                return ifLogistics;
            }

            public void setIfLogistics(int ifLogistics) {
                this.ifLogistics = ifLogistics;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getSelected() {
                return selected;
            }

            public void setSelected(int selected) {
                this.selected = selected;
            }

            public int getSkuId() {
                return skuId;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            @Override
            public String toString() {
                return "SkusDTO{" +
                        "ifLogistics=" + ifLogistics +
                        ", number=" + number +
                        ", selected=" + selected +
                        ", skuId=" + skuId +
                        '}';
            }
        }
    }
}
