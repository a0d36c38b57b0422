/*
 * Holds one url string, read through getUrl and printed by toString; with no setter, outside code
 * cannot assign it.
 */
package com.brivanex.mall.blocktrade.mvp.model.login;

import java.io.Serializable;

public class AuthImgEntity implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return "AuthImgEntity{" +
                "url='" + url + '\'' +
                '}';
    }
}
