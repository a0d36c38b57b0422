/*
 * Gson model holding a list of product detail parameters and a user id, plus a nested Serializable
 * DTO of classify id and product name. Each field maps to the JSON key named in its SerializedName
 * annotation. Because the classes are Serializable, instances can be put into intent extras or
 * bundles.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import com.google.gson.annotations.SerializedName;
import com.brivanex.mall.blocktrade.mvp.model.market.FilterBean;

import java.io.Serializable;
import java.util.List;

public class ProductFollowEntity implements Serializable {

    /**
     * The list elements are FilterBean.TableMode, not the nested DTO declared below.
     */
    @SerializedName("productDetailParamList")
    private List<FilterBean.TableMode> productDetailParamList;
    @SerializedName("userId")
    private String userId;

    public List<FilterBean.TableMode> getProductDetailParamList() {
        return productDetailParamList;
    }

    public void setProductDetailParamList(List<FilterBean.TableMode> productDetailParamList) {
        this.productDetailParamList = productDetailParamList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class ProductDetailParamListDTO implements Serializable {
        @SerializedName("classifyId")
        private Integer classifyId;
        @SerializedName("productName")
        private String productName;

        public Integer getClassifyId() {
            return classifyId;
        }

        public void setClassifyId(Integer classifyId) {
            this.classifyId = classifyId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }
}
