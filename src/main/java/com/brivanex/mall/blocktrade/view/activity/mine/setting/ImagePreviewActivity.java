/*
 * Shows an image preview screen: it inflates activity_image_preview, calls
 * Utils.setStatusTextColor with true, and sets a title with a back icon; xUtils injects
 * iv_info_avatar from the layout.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.widget.ImageView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

public class ImagePreviewActivity extends BaseActivity {

    @ViewInject(R.id.iv_info_avatar)
    private ImageView iv_info_avatar;

    @Override
    protected void initView() {
        super.initView();
        //状态栏文字颜色
        Utils.setStatusTextColor(true, this);

        setTitle3("图片预览", R.mipmap.ic_back, "", this);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_preview;
    }
}
