/*
 * RecyclerView holder that caches child-view lookups by id and offers chainable setters for text,
 * visibility and images, with Glide loading URLs or resources. Each setter fetches its view
 * through getView and returns the holder, so calls can be chained.
 */
package com.dratetra.mall.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dratetra.mall.common.utils.StringUtils;

/**
 * 通用ViewHolder
 *
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view ids to found views, so findViewById runs once per id for each holder.
     */
    private SparseArray<View> mViews;
    private Context mContext;

    public static BaseViewHolder getRecyclerHolder(Context context,View itemView){
        return new BaseViewHolder(context, itemView);
    }

    public BaseViewHolder(Context context,View itemView) {
        super(itemView);
        this.mContext=context;
        this.mViews = new SparseArray<>();
    }

    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        // A missing id stores null, which is looked up again on the next call. The cast to T is
        // unchecked, so a wrong type fails at the caller.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int resId, String content) {
        TextView tv = getView(resId);
        tv.setText(content);
        return this;
    }
    /**
     * The text is set even when visible is false and the view is hidden.
     */
    public BaseViewHolder setText(boolean visible,int resId, String content) {
        TextView tv = getView(resId);
        tv.setText(content);
        if(visible){
            tv.setVisibility(View.VISIBLE);
        }else{
            tv.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseViewHolder setImageResource(int resId, int resSrc) {
        ImageView iv = getView(resId);
        iv.setImageResource(resSrc);
        return this;
    }

    public BaseViewHolder setImageBitmap(int resId, Bitmap bitmap) {
        ImageView iv = getView(resId);
        iv.setImageBitmap(bitmap);
        return this;
    }



    /**
     * The mContext parameter shadows the field set in the constructor; Glide is bound to the
     * context passed here.
     */
    public BaseViewHolder setImageGilde(Context mContext, int resId, String src,int placeholderRes){
        ImageView view=getView(resId);
        // Each load skips both the memory and disk cache, so the image is fetched and decoded
        // again every time a row binds; circleCrop makes it round.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes) // 图片加载出来前的显示的图片
                .error(placeholderRes)
                .skipMemoryCache(true)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // An empty src loads the placeholder resource itself with the same options, so it too is
        // cropped round.
        if (StringUtils.isEmpty(src)) {
            Glide.with(mContext).load(placeholderRes).apply(options).into(view);
        }else{
            Glide.with(mContext).load(src).apply(options).into(view);
        }
        return this;
    }


    public BaseViewHolder setImageGildeNoCrop(Context mContext, int resId, int src,int placeholderRes){
        ImageView view=getView(resId);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes) // 图片加载出来前的显示的图片
                .error(placeholderRes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Loads a drawable resource id rather than a URL, with no cropping and the same cache
        // settings.
        Glide.with(mContext).load(src).apply(options).into(view);
        return this;
    }

    public BaseViewHolder setImageGildeNoCrop(Context mContext, int resId, String src,int placeholderRes){
        ImageView view=getView(resId);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes) // 图片加载出来前的显示的图片
                .error(placeholderRes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (StringUtils.isEmpty(src)) {
            Glide.with(mContext).load(placeholderRes).apply(options).into(view);
        }else {
            Glide.with(mContext).load(src).apply(options).into(view);
        }
        return this;
    }


}
