package com.brivanex.mall.blocktrade.mvp.model.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category of a shop (shop/getShopClassify); childs nests the sub-categories.
 * Serializable, because a top category is handed to the right-hand category page in a Bundle.
 */
public class ShopClassifyEntity implements Serializable {

    @SerializedName("classifyId")
    private String classifyId;
    @SerializedName("classifyName")
    private String classifyName;
    @SerializedName("classifyImage")
    private String classifyImage;
    /**
     * Null when the JSON has no "childs" key.
     */
    @SerializedName("childs")
    private List<ShopClassifyEntity> childs;
    /**
     * Not in the response: the shop page sets it before handing the category on.
     */
    @SerializedName("shopId")
    private Integer shopId;

    public String getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getClassifyImage() {
        return classifyImage;
    }

    public List<ShopClassifyEntity> getChilds() {
        return childs;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    @Override
    public String toString() {
        return "ShopClassifyEntity{" +
                "classifyId='" + classifyId + '\'' +
                ", classifyName='" + classifyName + '\'' +
                ", classifyImage='" + classifyImage + '\'' +
                ", childs=" + childs +
                ", shopId=" + shopId +
                '}';
    }
}
