// Stand-in for CityPickerView: com.lljjcoder.bean.CityBean.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a province, with its districts.
 */
public class CityBean {
    private final String name;
    private final List<DistrictBean> cityList = new ArrayList<>();

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The city's districts. */
    public List<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
