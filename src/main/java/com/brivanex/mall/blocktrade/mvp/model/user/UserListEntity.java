/*
 * Gson parses one page of an enterprise's employees into list. Each ListDTO carries one account's
 * two ids, its names and mobile, and its enabled state. setRealName is the only setter, so every
 * other field keeps the value the response held.
 */
package com.brivanex.mall.blocktrade.mvp.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an enterprise's employees (Enterprise/UserList).
 */
public class UserListEntity implements Serializable {

    /**
     * Gson leaves this null when the response has no "list" key, so check it before iterating.
     */
    @SerializedName("list")
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "UserListEntity{" +
                "list=" + list +
                '}';
    }

    /**
     * One employee account. id names the employee record when it is edited; yshopBuyerUserId is
     * the employee's user, used to enable, disable and unlink it.
     */
    public static class ListDTO implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("yshopBuyerUserId")
        private String yshopBuyerUserId;
        @SerializedName("realName")
        private String realName;
        @SerializedName("account")
        private String account;
        @SerializedName("mobile")
        private String mobile;
        /**
         * 1 启用, otherwise 禁用.
         */
        @SerializedName("state")
        private int state;

        public String getId() {
            return id;
        }

        public String getYshopBuyerUserId() {
            return yshopBuyerUserId;
        }

        public String getRealName() {
            return realName;
        }

        /**
         * Changes the name in place on the parsed object; the ids and state stay as the server
         * sent them.
         */
        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAccount() {
            return account;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Gson writes 0 when "state" is missing. Since only 1 means 启用, such an account reads as
         * 禁用.
         */
        public int getState() {
            return state;
        }

        @Override
        public String toString() {
            return "ListDTO{" +
                    "id='" + id + '\'' +
                    ", yshopBuyerUserId='" + yshopBuyerUserId + '\'' +
                    ", realName='" + realName + '\'' +
                    ", account='" + account + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", state=" + state +
                    '}';
        }
    }
}
