/*
 * Pairs a total count with a list of HomeDataEntity items. total is stored as given and is never
 * derived from or checked against the list size, so setList leaves it unchanged.
 */
package com.brivanex.mall.blocktrade.mvp.model.home;

import java.io.Serializable;
import java.util.ArrayList;

/** @noinspection unused*/
public class HomeDataListEntity implements Serializable {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<HomeDataEntity> getList() {
        return list;
    }

    public void setList(ArrayList<HomeDataEntity> list) {
        this.list = list;
    }

    private ArrayList<HomeDataEntity> list;

    @Override
    public String toString() {
        return "HomeDataListEntity{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
