/*
 * Holds one followed-items category as parsed from JSON: a classifyName plus the productShow list
 * of ProductShowDTO items, each with a classifyId, a productName and a display name. A separate
 * tab field keeps a single ProductShowDTO set by callers, and it is reached only through
 * getProductShowDTO and setProductShowDTO, not through the list.
 */
package com.brivanex.mall.blocktrade.mvp.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 添加关注实体
 */
public class AddFollowEntity implements Serializable {


    @SerializedName("classifyName")
    private String classifyName;
    @SerializedName("productShow")
    private List<ProductShowDTO> productShow;
    private ProductShowDTO tab;

    public ProductShowDTO getProductShowDTO() {
        return tab;
    }

    public void setProductShowDTO(ProductShowDTO tab) {
        this.tab = tab;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public List<ProductShowDTO> getProductShow() {
        return productShow;
    }

    public void setProductShow(List<ProductShowDTO> productShow) {
        this.productShow = productShow;
    }

    public static class ProductShowDTO implements Serializable {

        /**
         * Boxed Integer, so it stays null when the JSON leaves classifyId out.
         */
        @SerializedName("classifyId")
        private Integer classifyId;
        @SerializedName("productName")
        private String productName;
        @SerializedName("productNameShow")
        private String productNameShow;

        public String getProductNameShow() {
            return productNameShow;
        }

        public void setProductNameShow(String productNameShow) {
            this.productNameShow = productNameShow;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public Integer getClassifyId() {
            return classifyId;
        }

        public void setClassifyId(Integer classifyId) {
            this.classifyId = classifyId;
        }
    }

}
