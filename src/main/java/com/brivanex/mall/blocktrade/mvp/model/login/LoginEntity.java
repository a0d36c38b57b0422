/*
 * Holds login response fields that Gson maps through @SerializedName, plus two public fields,
 * userId and shopId, that other code sets directly. The annotated fields have getters but no
 * setters, so once the object is filled they are read-only to other classes.
 */
package com.brivanex.mall.blocktrade.mvp.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginEntity implements Serializable {

    @SerializedName("buyerUserId")
    private int buyerUserId;
    @SerializedName("headImage")
    private String headImage;
    @SerializedName("ifBlack")
    private int ifBlack;
    @SerializedName("ifFirst")
    private int ifFirst;
    @SerializedName("phone")
    private String phone;
    @SerializedName("sessionKey")
    private String sessionKey;
    @SerializedName("state")
    private int state;
    @SerializedName("token")
    private String token;
    @SerializedName("wechatName")
    private String wechatName;
    @SerializedName("wechatOpenId")
    private String wechatOpenId;
    @SerializedName("tokenExtra")
    private String tokenExtra;

    public String userId;
    /**
     * Integer rather than int, so an unset shopId is null instead of 0; unboxing it into an int
     * then throws NullPointerException.
     */
    public Integer shopId;

    /**
     * shopId is printed inside quotes even though it is a number, for example shopId='12' or
     * shopId='null'.
     */
    @Override
    public String toString() {
        return "LoginEntity{" +
                "buyerUserId=" + buyerUserId +
                ", headImage='" + headImage + '\'' +
                ", ifBlack=" + ifBlack +
                ", ifFirst=" + ifFirst +
                ", phone='" + phone + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", state=" + state +
                ", token='" + token + '\'' +
                ", wechatName='" + wechatName + '\'' +
                ", wechatOpenId='" + wechatOpenId + '\'' +
                ", tokenExtra='" + tokenExtra + '\'' +
                ", userId='" + userId + '\'' +
                ", shopId='" + shopId + '\'' +
                '}';
    }

    public String getTokenExtra() {
        return tokenExtra;
    }


    public int getBuyerUserId() {
        return buyerUserId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getIfBlack() {
        return ifBlack;
    }

    public int getIfFirst() {
        return ifFirst;
    }

    public String getPhone() {
        return phone;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getWechatName() {
        return wechatName;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }
}
