/*
 * Loads banner images with Glide into the given ImageView after choosing its scale type. Type 1
 * stretches with FIT_XY; every other type, including the default 0, centre-crops.
 */
package com.dratetra.mall.common.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载器（Glide）。path 可以是网络地址，也可以是本地图片资源 id。
 * 默认居中裁剪铺满；type 为 1 时拉伸铺满，整张图都显示出来。
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * 拉伸铺满
     */
    private static final int TYPE_FIT_XY = 1;

    private final int type;

    public GlideImageLoader() {
        this(0);
    }

    public GlideImageLoader(int type) {
        this.type = type;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(type == TYPE_FIT_XY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        // The path the banner supplies is passed to load unchanged.
        Glide.with(context).load(path).into(imageView);
    }
}
