/*
 * Holds one image path. The field is package-private, so same-package code can skip the accessors.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f;

import java.io.Serializable;

public class imagesEntity implements Serializable {
    String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
