/*
 * Gson parses the counters of the mine page into two lists of state and count pairs: one for
 * receipt checks, one for orders. Each entry carries its own state value, so a count is found by
 * matching that value. Nothing here ties a list position to a state.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The counters of the "mine" page (user/getSelfCount): receipts to check and orders, each by
 * state.
 */
public class SelfCountEntity implements Serializable {

    /**
     * Either list is null when its key is missing from the response, and empty when the server
     * sends no counters.
     */
    @SerializedName("checkStateCounts")
    private List<CheckStateCountsDTO> checkStateCounts;
    @SerializedName("orderStateCounts")
    private List<OrderStateCountsDTO> orderStateCounts;

    public List<CheckStateCountsDTO> getCheckStateCounts() {
        return checkStateCounts;
    }

    public List<OrderStateCountsDTO> getOrderStateCounts() {
        return orderStateCounts;
    }

    @Override
    public String toString() {
        return "SelfCountEntity{" +
                "checkStateCounts=" + checkStateCounts +
                ", orderStateCounts=" + orderStateCounts +
                '}';
    }

    /**
     * The number of receipts in one check state.
     */
    public static class CheckStateCountsDTO implements Serializable {
        /**
         * Both fields are primitive ints, so a key the server leaves out reads as 0.
         */
        @SerializedName("state")
        private int state;
        @SerializedName("stateNum")
        private int stateNum;

        public int getState() {
            return state;
        }

        public int getStateNum() {
            return stateNum;
        }

        @Override
        public String toString() {
            return "CheckStateCountsDTO{" +
                    "state=" + state +
                    ", stateNum=" + stateNum +
                    '}';
        }
    }

    /**
     * The number of orders in one state (1 待支付, 2 待发货, 3 已成交).
     */
    public static class OrderStateCountsDTO implements Serializable {
        @SerializedName("state")
        private int state;
        /**
         * The count key here is cnt, not stateNum as in the check entries, so the two entry
         * classes cannot be merged without changing the annotations.
         */
        @SerializedName("cnt")
        private int cnt;

        public int getState() {
            return state;
        }

        public int getCnt() {
            return cnt;
        }

        @Override
        public String toString() {
            return "OrderStateCountsDTO{" +
                    "state=" + state +
                    ", cnt=" + cnt +
                    '}';
        }
    }
}
