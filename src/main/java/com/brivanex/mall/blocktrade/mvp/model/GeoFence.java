package com.brivanex.mall.blocktrade.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One administrative region (province, city, district, street, community) of the region picker
 * (region/getProvinceList, region/getChildren). The picker shows the name and loads the next
 * level with the id.
 */
public class GeoFence implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GeoFence{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
