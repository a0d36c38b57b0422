/*
 * Shows a no-data hint whose text depends on the current region: the default region "兰坪" gets one
 * message, and any other region gets a message saying that area has no business. onLocationChange
 * may arrive before or after the view exists, and the flag holds the text back until
 * onViewCreated.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.ILocationChange;
import com.dratetra.mall.common.base.BaseFragment;

/**
 * 大数据-动态信息-空标题界面（根据区域名改变）
 */
public class EmptyFragment extends BaseFragment implements ILocationChange {

    private TextView hintTv;

    private String location = "兰坪";//传过来的区域
    private boolean isViewInitialized = false;//判断view是否初始化了，用于设置显示信息

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hintTv = view.findViewById(R.id.tv_hint);
        setHintText();
        //view初始化完毕
        isViewInitialized = true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_empty;
    }

    @Override
    public void onLocationChange(String location) {
        this.location = location;
        // Before onViewCreated, hintTv is still null, so only the field is stored here and
        // onViewCreated applies it later.
        if (isViewInitialized) {//说明view已经初始化完毕
            //根据所在地区设置提示信息
            setHintText();
        }
    }

    //根据所在地区设置提示信息
    private void setHintText() {
        if (location.equals("兰坪")){//总标题返回的地区
            hintTv.setText("暂无数据~");
        }else {
            hintTv.setText("该区域暂无业务~");
        }
    }
}
