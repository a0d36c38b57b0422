/*
 * Supplies the data and tag views for TagFlowLayout and is told when a tag is checked or
 * unchecked. TagFlowLayout registers itself as the only change listener in setAdapter, and
 * notifyDataChanged makes it clear the selection and rebuild every tag.
 */
package com.brivanex.mall.blocktrade.view.myview.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签流式布局的适配器：getView 为每条数据创建标签视图，onSelected/unSelected 在标签被选中、
 * 取消选中时回调。数据变化后调用 notifyDataChanged 让布局重建标签。
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        // The caller's list is kept as it is, so changes to it show up after notifyDataChanged.
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into a new ArrayList, so later changes to the array are not seen.
        mTagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * 替换数据，传 null 视为空列表
     */
    public void setData(List<T> datas) {
        // This does not notify anyone; call notifyDataChanged to rebuild the tags.
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}
