// Stand-in for CityPickerView: com.lljjcoder.bean.ProvinceBean.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province, with its cities.
 */
public class ProvinceBean {
    private final String name;
    private final List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
