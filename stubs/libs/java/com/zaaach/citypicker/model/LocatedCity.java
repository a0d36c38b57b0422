// Stand-in for CityPicker: com.zaaach.citypicker.model.LocatedCity.
package com.zaaach.citypicker.model;

/**
 * The city the app has located the user in.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
