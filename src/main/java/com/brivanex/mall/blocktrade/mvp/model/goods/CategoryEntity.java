/*
 * Holds one node of a category tree as Gson maps it from the JSON keys named in each
 * @SerializedName, with nested child nodes in childs so a whole tree is read from one nested
 * payload. Serializable lets a node be written with Java serialization, which works because
 * ArrayList and CategoryEntity are both serializable.
 */
package com.brivanex.mall.blocktrade.mvp.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类实体类
 */
public class CategoryEntity implements Serializable {

    /**
     * Kept as a String while parentId is an int, so matching a child's parentId against this id
     * needs a conversion.
     */
    @SerializedName("id")
    private String id; // 分类主键ID

    @SerializedName("parentId")
    private int parentId; // 父级分类ID

    @SerializedName("depth")
    private int depth; // 层级

    @SerializedName("categoryName")
    private String categoryName; // 分类名称

    @SerializedName("classifyImage")
    private String classifyImage; // 分类图

    @SerializedName("category")
    private int category; // 分类属性

    @SerializedName("isShow")
    private int isShow; // 是否显示

    /**
     * Sub-categories of this node, each another CategoryEntity, so nesting can go to any depth;
     * stays null when the JSON has no childs key, since nothing initialises it.
     */
    @SerializedName("childs")
    private ArrayList<CategoryEntity> childs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getClassifyImage() {
        return classifyImage;
    }

    public void setClassifyImage(String classifyImage) {
        this.classifyImage = classifyImage;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this node's children;
     * may be null.
     */
    public ArrayList<CategoryEntity> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<CategoryEntity> childs) {
        this.childs = childs;
    }

    @Override
    public String toString() {
        // Recurses through childs via ArrayList's toString, so printing a root prints its whole
        // subtree, and prints childs=null when no list was set.
        return "CategoryEntity{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", depth=" + depth +
                ", categoryName='" + categoryName + '\'' +
                ", classifyImage='" + classifyImage + '\'' +
                ", category=" + category +
                ", isShow=" + isShow +
                ", childs=" + childs +
                '}';
    }
}
