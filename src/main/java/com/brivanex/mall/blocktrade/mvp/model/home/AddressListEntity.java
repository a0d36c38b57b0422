package com.brivanex.mall.blocktrade.mvp.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's shipping addresses (receive/getAll).
 */
public class AddressListEntity implements Serializable {

    /**
     * The number of addresses on the server, read apart from list; the list screens show the list
     * only when it is above 0.
     */
    @SerializedName("total")
    private int total;
    @SerializedName("list")
    private List<ListDTO> list;

    public int getTotal() {
        return total;
    }

    public List<ListDTO> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "AddressListEntity{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }

    /**
     * One address. Serializable, because the list screens hand it to the edit screens in an
     * Intent.
     */
    public static class ListDTO implements Serializable {
        @SerializedName("receiveId")
        private int receiveId;
        @SerializedName("receiveName")
        private String receiveName;
        @SerializedName("receivePhone")
        private String receivePhone;
        /**
         * Province, city and district joined by "-", e.g. "浙江省-杭州市-西湖区"; the street
         * detail is in address.
         */
        @SerializedName("receiveAdress")
        private String receiveAdress;
        @SerializedName("address")
        private String address;
        /**
         * 1 marks the default address.
         */
        @SerializedName("ifDefault")
        private int ifDefault;
        /**
         * A separate key from ifDefault; the face-to-face order screen reads this one.
         */
        @SerializedName("defult")
        private boolean defult;

        public int getReceiveId() {
            return receiveId;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public String getReceiveAdress() {
            return receiveAdress;
        }

        public String getAddress() {
            return address;
        }

        public int getIfDefault() {
            return ifDefault;
        }

        public boolean isDefult() {
            return defult;
        }

        @Override
        public String toString() {
            return "ListDTO{" +
                    "receiveId=" + receiveId +
                    ", receiveName='" + receiveName + '\'' +
                    ", receivePhone='" + receivePhone + '\'' +
                    ", receiveAdress='" + receiveAdress + '\'' +
                    ", address='" + address + '\'' +
                    ", ifDefault=" + ifDefault +
                    ", defult=" + defult +
                    '}';
        }
    }
}
