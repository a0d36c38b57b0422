// Stand-in for CityPickerView: com.lljjcoder.Interface.OnCityItemClickListener.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/**
 * The result of the province-city-district picker.
 */
public abstract class OnCityItemClickListener {

    /** The picker was confirmed with the three wheels' current values. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    /** The picker was closed without confirming. */
    public void onCancel() {
    }
}
