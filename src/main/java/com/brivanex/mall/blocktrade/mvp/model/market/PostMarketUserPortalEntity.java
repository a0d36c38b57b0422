package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One portal module the user may open (UserPortalAppModuleAuth/getUserPortalModuleList); the
 * market screens show a row only when its module id is in the list.
 */
public class PostMarketUserPortalEntity implements Serializable {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PostMarketUserPortalEntity{" +
                "id='" + id + '\'' +
                '}';
    }
}
