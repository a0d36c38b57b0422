/*
 * Feeds an image slider. It holds a list of slider entries, makes one page per entry and loads
 * each entry's image URL into its page with Glide, showing a placeholder until the image arrives.
 * Callers replace the whole list through renewItems.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.goods.SliderEntity;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部的轮播图，每页一张图片。
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private final Context context;
    private List<SliderEntity> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换全部图片
     */
    public void renewItems(List<SliderEntity> sliderItems) {
        // A null list becomes empty, so getCount returns 0. A non-null list is kept by reference,
        // not copied, so the caller's later edits show only after another notify.
        this.mSliderItems = sliderItems == null ? new ArrayList<>() : sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderEntity sliderItem = mSliderItems.get(position);
        Glide.with(context)
                .load(sliderItem.getImageUrl())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_home_item))
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView imageViewBackground;

        SliderAdapterVH(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            imageViewBackground = itemView.findViewById(R.id.iv_icon);
        }
    }
}
