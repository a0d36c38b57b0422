/*
 * Holds one order-cancellation reason parsed from JSON, a dictionary entry with ids, name,
 * description and timestamps, plus an isSelected flag that marks which reason is chosen. The flag
 * is public, starts as false and can be set directly or through setSelected.
 */
package com.brivanex.mall.blocktrade.mvp.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 取消订单原因
 */
public class OrderCancelReasonEntity implements Serializable {

    @SerializedName("createTime")
    private String createTime;
    @SerializedName("dictDescribe")
    private String dictDescribe;
    /**
     * dictId and dictPid are boxed Integers but their getters return int, so calling getDictId or
     * getDictPid before the value is set unboxes null and throws NullPointerException.
     */
    @SerializedName("dictId")
    private Integer dictId;
    @SerializedName("dictName")
    private String dictName;
    @SerializedName("dictPid")
    private Integer dictPid;
    @SerializedName("updateTime")
    private String updateTime;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Neither annotated nor transient, so any Gson mapping also reads and writes it under the key
     * isSelected.
     */
    public Boolean isSelected = false;

    /**
     * isSelected is printed inside quotes like the string fields, for example isSelected='false'.
     */
    @Override
    public String toString() {
        return "OrderCancelReasonEntity{" +
                "createTime='" + createTime + '\'' +
                ", dictDescribe='" + dictDescribe + '\'' +
                ", dictId=" + dictId +
                ", dictName='" + dictName + '\'' +
                ", dictPid=" + dictPid +
                ", updateTime='" + updateTime + '\'' +
                ", isSelected='" + isSelected + '\'' +
                '}';
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDictDescribe() {
        return dictDescribe;
    }

    public void setDictDescribe(String dictDescribe) {
        this.dictDescribe = dictDescribe;
    }

    public int getDictId() {
        return dictId;
    }

    public void setDictId(int dictId) {
        this.dictId = dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public int getDictPid() {
        return dictPid;
    }

    public void setDictPid(int dictPid) {
        this.dictPid = dictPid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
