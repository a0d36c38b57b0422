/*
 * Pairs a text key and value with the int fields img and imgmun; it has no setters or Gson
 * annotations, so instances are built in code through one of three constructors.
 */
package com.brivanex.mall.blocktrade.mvp.model.record;

import java.io.Serializable;

public class SmartPropertyEntity implements Serializable {
    private String key;
    private String value;

    private int img;
    private int imgmun;

    public SmartPropertyEntity(String key, String value, int img) {
        this.key = key;
        this.value = value;
        this.img = img;
    }

    /**
     * Leaves key null and imgmun 0, so getKey() must be null-checked.
     */
    public SmartPropertyEntity(String value, int img) {
        this.value = value;
        this.img = img;
    }

    public SmartPropertyEntity(String key, String value, int img, int imgmun) {
        this.key = key;
        this.value = value;
        this.img = img;
        this.imgmun = imgmun;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getImg() {
        return img;
    }

    public int getImgmun() {
        return imgmun;
    }
}
