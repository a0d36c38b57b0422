/*
 * Holds one response of summary totals decoded by Gson: each @SerializedName key fills the field
 * of the same name, and the getters and setters only read and write those fields with no
 * conversion. Every value is a String, so amounts, counts and averages arrive as text and any
 * arithmetic or formatting is left to the caller. Each figure has a matching *Unit field holding
 * its unit as separate text, for example totalAmount with totalAmountUnit. Implementing
 * Serializable lets the whole object be passed through Java serialization.
 */
package com.brivanex.mall.blocktrade.mvp.model.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so Gson builds instances through the implicit no-argument
 * constructor and then fills fields by key.
 */
public class GetTotalAmountEntity implements Serializable{

    /**
     * A key missing from the JSON leaves its field null, so code that reads a value must
     * null-check it before parsing or displaying it.
     */
    @SerializedName("countAll")
    private String countAll;//总数
    /**
     * A unit is decoded independently of its figure, so one of a pair can be present while the
     * other is null.
     */
    @SerializedName("avgOfAmountAllUnit")
    private String avgOfAmountAllUnit;//人均消费金额单位
    @SerializedName("grainAmountUnit")
    private String grainAmountUnit;
    @SerializedName("countAllUnit")
    private String countAllUnit;
    @SerializedName("totalAmountUnit")
    private String totalAmountUnit;
    @SerializedName("dinasAmount")
    private String dinasAmount;
    @SerializedName("purchaseAmountUnit")
    private String purchaseAmountUnit;
    @SerializedName("propertyAmount")
    private String propertyAmount;
    @SerializedName("tombAmountUnit")
    private String tombAmountUnit;
    @SerializedName("purchaseAmount")
    private String purchaseAmount;
    /**
     * If the server sends a JSON number here, Gson's String handling stores its literal text, so
     * digits and decimals are kept exactly as sent.
     */
    @SerializedName("totalAmount")
    private String totalAmount;//总额
    @SerializedName("totalConsumePeoplesUnit")
    private String totalConsumePeoplesUnit;
    @SerializedName("totalConsumePeoples")
    private String totalConsumePeoples;//人最总消费总数量
    @SerializedName("bulkAmount")
    private String bulkAmount;//大宗物资
    @SerializedName("bulkAmountUnit")
    private String bulkAmountUnit;//大宗物资数量单位
    @SerializedName("propertyAmountUnit")
    private String propertyAmountUnit;//智慧物业消耗额单位
    @SerializedName("avgOfAmountAll")
    private String avgOfAmountAll;//人均消费金额
    @SerializedName("grainAmount")
    private String grainAmount;
    @SerializedName("dinasAmountUnit")
    private String dinasAmountUnit;
    @SerializedName("tombAmount")
    private String tombAmount;

    /**
     * Getters return the stored value without any default, so a null from a missing key passes
     * straight through to the caller.
     */
    public String getCountAll() {
        return countAll;
    }

    /**
     * Setters overwrite without validation: empty or non-numeric text is accepted, and they let
     * code build or patch an instance without Gson.
     */
    public void setCountAll(String countAll) {
        this.countAll = countAll;
    }

    public String getAvgOfAmountAllUnit() {
        return avgOfAmountAllUnit;
    }

    public void setAvgOfAmountAllUnit(String avgOfAmountAllUnit) {
        this.avgOfAmountAllUnit = avgOfAmountAllUnit;
    }

    public String getGrainAmountUnit() {
        return grainAmountUnit;
    }

    public void setGrainAmountUnit(String grainAmountUnit) {
        this.grainAmountUnit = grainAmountUnit;
    }

    public String getCountAllUnit() {
        return countAllUnit;
    }

    public void setCountAllUnit(String countAllUnit) {
        this.countAllUnit = countAllUnit;
    }

    public String getTotalAmountUnit() {
        return totalAmountUnit;
    }

    public void setTotalAmountUnit(String totalAmountUnit) {
        this.totalAmountUnit = totalAmountUnit;
    }

    public String getDinasAmount() {
        return dinasAmount;
    }

    public void setDinasAmount(String dinasAmount) {
        this.dinasAmount = dinasAmount;
    }

    public String getPurchaseAmountUnit() {
        return purchaseAmountUnit;
    }

    public void setPurchaseAmountUnit(String purchaseAmountUnit) {
        this.purchaseAmountUnit = purchaseAmountUnit;
    }

    public String getPropertyAmount() {
        return propertyAmount;
    }

    public void setPropertyAmount(String propertyAmount) {
        this.propertyAmount = propertyAmount;
    }

    public String getTombAmountUnit() {
        return tombAmountUnit;
    }

    public void setTombAmountUnit(String tombAmountUnit) {
        this.tombAmountUnit = tombAmountUnit;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    /**
     * The total is returned as the raw string; converting it to a number, for example with new
     * BigDecimal(getTotalAmount()), throws on null or non-numeric text.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalConsumePeoplesUnit() {
        return totalConsumePeoplesUnit;
    }

    public void setTotalConsumePeoplesUnit(String totalConsumePeoplesUnit) {
        this.totalConsumePeoplesUnit = totalConsumePeoplesUnit;
    }

    public String getTotalConsumePeoples() {
        return totalConsumePeoples;
    }

    public void setTotalConsumePeoples(String totalConsumePeoples) {
        this.totalConsumePeoples = totalConsumePeoples;
    }

    public String getBulkAmount() {
        return bulkAmount;
    }

    public void setBulkAmount(String bulkAmount) {
        this.bulkAmount = bulkAmount;
    }

    public String getBulkAmountUnit() {
        return bulkAmountUnit;
    }

    public void setBulkAmountUnit(String bulkAmountUnit) {
        this.bulkAmountUnit = bulkAmountUnit;
    }

    public String getPropertyAmountUnit() {
        return propertyAmountUnit;
    }

    public void setPropertyAmountUnit(String propertyAmountUnit) {
        this.propertyAmountUnit = propertyAmountUnit;
    }

    public String getAvgOfAmountAll() {
        return avgOfAmountAll;
    }

    public void setAvgOfAmountAll(String avgOfAmountAll) {
        this.avgOfAmountAll = avgOfAmountAll;
    }

    public String getGrainAmount() {
        return grainAmount;
    }

    public void setGrainAmount(String grainAmount) {
        this.grainAmount = grainAmount;
    }

    public String getDinasAmountUnit() {
        return dinasAmountUnit;
    }

    public void setDinasAmountUnit(String dinasAmountUnit) {
        this.dinasAmountUnit = dinasAmountUnit;
    }

    public String getTombAmount() {
        return tombAmount;
    }

    public void setTombAmount(String tombAmount) {
        this.tombAmount = tombAmount;
    }
}
