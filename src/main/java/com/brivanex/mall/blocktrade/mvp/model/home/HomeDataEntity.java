package com.brivanex.mall.blocktrade.mvp.model.home;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One goods card of the home, category and search lists. Serializable, because a card (or one
 * built from only the shop, product and sku ids) is handed to the goods detail screens in an
 * Intent.
 */
public class HomeDataEntity implements Serializable {

    /**
     * Boxed, so it can be passed on as the Serializable extra of the shop screen.
     */
    private Integer shopId;
    private int productId;
    private int skuId;
    private String productName;
    private String shopName;
    /**
     * 1 marks a self-run shop (自营).
     */
    private int shopType;
    private BigDecimal price;
    /**
     * 销量
     */
    private int number;
    private String image;
    /**
     * 1 marks a service product, opened on the government goods detail screen.
     */
    private int classifyType;

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getProductName() {
        return productName;
    }

    public String getShopName() {
        return shopName;
    }

    public int getShopType() {
        return shopType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }

    public int getClassifyType() {
        return classifyType;
    }

    @Override
    public String toString() {
        return "HomeDataEntity{" +
                "shopId=" + shopId +
                ", productId=" + productId +
                ", skuId=" + skuId +
                ", productName='" + productName + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopType=" + shopType +
                ", price=" + price +
                ", number=" + number +
                ", image='" + image + '\'' +
                ", classifyType=" + classifyType +
                '}';
    }
}
