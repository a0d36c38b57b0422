/*
 * Carries three amounts decoded by Gson from the keys foodAmount, meatAmount and vegetablesAmount;
 * the accessors only read and write these String fields, so absent keys stay null and any numeric
 * parsing happens in the caller.
 */
package com.brivanex.mall.blocktrade.mvp.model.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SchoolIndexEntity implements Serializable {
    @SerializedName("foodAmount")
    private String foodAmount;
    @SerializedName("meatAmount")
    private String meatAmount;
    @SerializedName("vegetablesAmount")
    private String vegetablesAmount;

    /**
     * Getter order differs from field order, which has no effect, since Gson matches by key.
     */
    public String getVegetablesAmount() {
        return vegetablesAmount;
    }

    public void setVegetablesAmount(String vegetablesAmount) {
        this.vegetablesAmount = vegetablesAmount;
    }

    public String getMeatAmount() {
        return meatAmount;
    }

    public void setMeatAmount(String meatAmount) {
        this.meatAmount = meatAmount;
    }

    public String getFoodAmount() {
        return foodAmount;
    }

    public void setFoodAmount(String foodAmount) {
        this.foodAmount = foodAmount;
    }
}
