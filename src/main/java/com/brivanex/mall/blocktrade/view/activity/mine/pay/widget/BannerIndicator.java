/*
 * Shows a horizontally scrolling row of round icon items, and only the selected item shows its
 * name. addItem appends an ItemView to the inner horizontal LinearLayout. Each layout pass
 * re-reads the child count, rebinds click handlers that report each item's position to the
 * listener, and shows the selected item's name. scrollToIndex moves the selection and
 * smooth-scrolls toward the new item. It checks bounds against the count cached at the last
 * layout, so items added since then cannot be selected until layout runs again.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivanex.mall.blocktrade.R;

public class BannerIndicator extends HorizontalScrollView {

    /**
     * Cached on each layout pass and used by scrollToIndex for bounds checks, so it stays 0 until
     * the first layout.
     */
    private int childCount = 0;
    private final LinearLayout container;
    private int selectedIndex = 0;
    private OnItemCLickListener listener;

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollBarSize(0);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each lambda captures its own copy of the index. Rebinding on every layout also
            // covers items added since the previous pass.
            final int position = i;
            container.getChildAt(i).setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(position);
            });
        }
        // The cast relies on every child of container being an ItemView, which addItem ensures
        // because it is the only code that adds children.
        if (childCount > 0)
            ((ItemView) container.getChildAt(selectedIndex)).select();
    }


    public void addItem(String icon, String name) {
        ItemView itemView = new ItemView(getContext(), icon, name);
        container.addView(itemView);
    }

    public void scrollToIndex(int index) {
        // Out-of-range indexes and the already-selected index return early, so no scroll restarts
        // and no name is hidden by mistake.
        if (index < 0 || index >= childCount || index == selectedIndex) return;
        ItemView currentItemView = (ItemView) container.getChildAt(index);
        ItemView lastItemView = (ItemView) container.getChildAt(selectedIndex);
        lastItemView.unselect();
        currentItemView.select();
        // A forward target is item width times index, which assumes equal widths: a width of 120
        // at index 3 scrolls to 360. A backward move uses the item's real left edge.
        if (index > selectedIndex) {
            smoothScrollTo(currentItemView.getMeasuredWidth() * index, 0);
        } else {
            smoothScrollTo(currentItemView.getLeft(), 0);
        }
        this.selectedIndex = index;
    }

    public void setOnItemClickListener(OnItemCLickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the item layout and loads the icon with Glide, cropped to a circle, with a
     * placeholder shown while it loads. The name starts hidden until select is called.
     */
    private static class ItemView extends LinearLayout {

        private final TextView nameTv;

        public ItemView(Context context, String icon, String shopName) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_banner_indicator, this, true);
            ImageView shopLogoIv = findViewById(R.id.iv_shop_logo);
            Glide.with(context)
                    .load(icon)
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_shop_logo))
                    .apply(RequestOptions.circleCropTransform())
                    .into(shopLogoIv);
            nameTv = findViewById(R.id.tv_shop_name);
            nameTv.setVisibility(GONE);
            nameTv.setText(shopName);
        }

        public void select() {
            nameTv.setVisibility(VISIBLE);
        }

        public void unselect() {
            nameTv.setVisibility(GONE);
        }
    }


    public interface OnItemCLickListener {
        void onItemClick(int position);
    }
}
