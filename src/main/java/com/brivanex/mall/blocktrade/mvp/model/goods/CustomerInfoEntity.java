package com.brivanex.mall.blocktrade.mvp.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The buyer's account-period (账期) standing with a shop, from customer/check.
 */
public class CustomerInfoEntity implements Serializable {

    /**
     * 审核状态: 1 not opened yet, 2 opened but not usable (msg says why), 3 opened and usable.
     */
    @SerializedName("flag")
    private int flag;
    /**
     * The credit still available with the shop.
     */
    @SerializedName("balanceAmount")
    private BigDecimal balanceAmount;
    @SerializedName("msg")
    private String msg;

    public int getFlag() {
        return flag;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CustomerInfoEntity{" +
                "flag=" + flag +
                ", balanceAmount=" + balanceAmount +
                ", msg='" + msg + '\'' +
                '}';
    }
}
