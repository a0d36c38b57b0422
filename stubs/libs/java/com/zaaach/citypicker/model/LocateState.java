// Stand-in for CityPicker: com.zaaach.citypicker.model.LocateState.
package com.zaaach.citypicker.model;

/**
 * The state of locating the user's city.
 */
public class LocateState {
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;
}
