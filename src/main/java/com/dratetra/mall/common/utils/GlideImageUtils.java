/*
 * Loads a URL into an ImageView through Glide, applying a centre-crop, rounded-corner transform.
 */
package com.dratetra.mall.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform;

/**
 * Glide 加载图片
 */
public class GlideImageUtils {

    private GlideImageUtils() {
    }

    /**
     * 居中裁剪加圆角显示网络图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 目标控件
     * @param radiusDp  圆角半径，dp
     */
    public static void DisplayRoundCorner(Context context, String url, ImageView imageView, int radiusDp) {
        // A null context returns early, because Glide.with needs a context.
        if (context == null) {
            return;
        }
        // radiusDp goes through UiUtils.dip2px before it reaches the transform.
        int radius = UiUtils.dip2px(context, radiusDp);
        // optionalTransform applies the transform to image types Glide can transform and skips
        // other types instead of failing.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().optionalTransform(new CenterCropRoundCornerTransform(radius)))
                .into(imageView);
    }
}
