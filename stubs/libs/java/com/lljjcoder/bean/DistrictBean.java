// Stand-in for CityPickerView: com.lljjcoder.bean.DistrictBean.
package com.lljjcoder.bean;

/**
 * A district (区/县) of a city.
 */
public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
