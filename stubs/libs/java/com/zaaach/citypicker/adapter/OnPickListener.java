// Stand-in for CityPicker: com.zaaach.citypicker.adapter.OnPickListener.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    /** A city was picked; position is its row in the picker's list (0 = the located city). */
    void onPick(int position, City data);

    /** The picker asks the app to locate the user; the app answers with CityPicker.locateComplete. */
    void onLocate();

    /** The picker was closed without a pick. */
    void onCancel();
}
