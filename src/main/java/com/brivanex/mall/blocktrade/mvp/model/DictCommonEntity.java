package com.brivanex.mall.blocktrade.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option of a dictionary list, e.g. an enterprise type (EnterpriseType/GetTypeOptionList):
 * the id that is saved and the title that is shown.
 */
public class DictCommonEntity implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "DictCommonEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
