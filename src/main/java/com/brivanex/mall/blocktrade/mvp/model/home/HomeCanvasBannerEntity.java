/*
 * Holds one banner entry from a home canvas response: image and title text plus a nested link
 * description, each read through a getter. The outer fields have no @SerializedName, so under
 * Gson's default naming they bind to JSON keys equal to their names, while LinkObjDTO names its
 * keys explicitly.
 */
package com.brivanex.mall.blocktrade.mvp.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeCanvasBannerEntity implements Serializable {

    @Override
    public String toString() {
        return "HomeCanvasBannerEntity{" +
                "linkObj=" + linkObj +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", imgData='" + imgData + '\'' +
                ", imageData='" + imageData + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Null when the JSON has no linkObj key, so callers check it before reading its fields.
     */
    private LinkObjDTO linkObj;
    private String bannerUrl;
    private String imgData;
    private String imageData;
    private String title;
    private String url;

    public LinkObjDTO getLinkObj() {
        return linkObj;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getImgData() {
        return imgData;
    }

    public String getTitle() {
        return title;
    }

    /** @noinspection unused*/
    public String getUrl() { return url; }

    public static class LinkObjDTO implements Serializable {

        @SerializedName("typeText")
        private String typeText;
        /**
         * The key is matched exactly as spelled in the annotation; changing either spelling alone
         * stops the value from being read.
         */
        @SerializedName("selsectValue")
        private String selsectValue;
        @SerializedName("selectName")
        private String selectName;
        @SerializedName("url")
        private String url;

        public String getTypeText() {
            return typeText;
        }

        public String getSelsectValue() {
            return selsectValue;
        }

        public String getSelectName() {
            return selectName;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "LinkObjDTO{" +
                    "typeText='" + typeText + '\'' +
                    ", selsectValue='" + selsectValue + '\'' +
                    ", selectName='" + selectName + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
