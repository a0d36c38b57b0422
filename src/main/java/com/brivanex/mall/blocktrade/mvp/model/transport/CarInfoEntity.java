/*
 * Holds four vehicle size values as plain strings, set all at once through the constructor or one
 * at a time with setters. It has no @SerializedName, so a default Gson would use the capitalized
 * field names, such as CarLength, as JSON keys.
 */
package com.brivanex.mall.blocktrade.mvp.model.transport;

import java.io.Serializable;

public class CarInfoEntity implements Serializable {

    private String CarLength;
    private String CarSpace;
    private String CarLoad;
    private String CarHeight;

    /**
     * Stores each argument as given, with no parsing or null checks.
     */
    public CarInfoEntity(String carLength, String carSpace, String carLoad, String carHeight) {
        CarLength = carLength;
        CarSpace = carSpace;
        CarLoad = carLoad;
        CarHeight = carHeight;
    }

    public String getCarLength() {
        return CarLength;
    }

    public void setCarLength(String carLength) {
        CarLength = carLength;
    }

    public String getCarSpace() {
        return CarSpace;
    }

    public void setCarSpace(String carSpace) {
        CarSpace = carSpace;
    }

    public String getCarLoad() {
        return CarLoad;
    }

    public void setCarLoad(String carLoad) {
        CarLoad = carLoad;
    }

    public String getCarHeight() {
        return CarHeight;
    }

    public void setCarHeight(String carHeight) {
        CarHeight = carHeight;
    }
}
