/*
 * Shows one RecyclerView row per spec name, with that spec's values as tags in a FlowLayout, and
 * keeps each row's chosen value index in selectedIndex. Clicking a value toggles it, rebinds every
 * row so availability is rechecked against the new choices, and reports the chosen texts to
 * SKUInterface. A value is enabled only if some skuMap key, split on commas into one code per row,
 * has that code in its row and the chosen code in every other row that has a choice. Rows with
 * nothing chosen match any code.
 */
package com.brivanex.mall.blocktrade.view.myview.multiplesku;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;

import java.util.List;
import java.util.Map;

/**
 * 多规格选择：每个规格名一行，行内列出它的规格值。每行单选，再点一次取消。
 * 规格组合以各行规格值编码按行序用逗号连接作为 map 的键；与其他行已选值组合后
 * 在 map 里找不到的规格值置灰不可点。每次选择变化都通过 SKUInterface 回传当前各行选中的文字。
 */
public class GoodsAttrsAdapter extends RecyclerView.Adapter<GoodsAttrsAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GoodsDetailsEntity.NamesDTO> names;
    private final Map<String, GoodsDetailsEntity.MapValueDTO> skuMap;
    /**
     * 每行选中的规格值下标，-1 表示未选
     */
    private final int[] selectedIndex;
    private SKUInterface mSKUInterface;

    /**
     * 规格值文字颜色：不可选灰色，选中蓝色，其他深灰
     */
    private static final ColorStateList VALUE_TEXT_COLORS = new ColorStateList(
            new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{0xFFC0C4CC, 0xFF1449CE, 0xFF303133});

    public GoodsAttrsAdapter(Context context, List<GoodsDetailsEntity.NamesDTO> names, Map<String, GoodsDetailsEntity.MapValueDTO> map) {
        this.mContext = context;
        this.names = names;
        this.skuMap = map;
        // This array has the same length as names, so row positions index it directly.
        this.selectedIndex = new int[names == null ? 0 : names.size()];
        for (int i = 0; i < selectedIndex.length; i++) {
            selectedIndex[i] = -1;
        }
    }

    public void setSKUInterface(SKUInterface skuInterface) {
        this.mSKUInterface = skuInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_skuattrs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoodsDetailsEntity.NamesDTO name = names.get(position);
        holder.tvName.setText(name.getSkuName());
        // Holders are reused across rows, so the old value views are cleared first.
        holder.skuItems.removeAllViews();
        List<GoodsDetailsEntity.NamesDTO.ValuesDTO> values = name.getValues();
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            TextView valueView = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.itme_tv_skus, holder.skuItems, false);
            valueView.setText(values.get(i).getSkuValue());
            valueView.setTextColor(VALUE_TEXT_COLORS);
            // Each view gets a new drawable, because one StateListDrawable instance tracks only a
            // single current state.
            valueView.setBackground(createValueBackground());
            boolean available = isAvailable(position, values.get(i).getValueCode());
            // Disabled views do not take clicks, so unavailable values cannot be picked.
            valueView.setEnabled(available);
            valueView.setSelected(selectedIndex[position] == i);
            final int row = position;
            final int index = i;
            valueView.setOnClickListener(v -> onValueClick(row, index));
            holder.skuItems.addView(valueView);
        }
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }

    private void onValueClick(int row, int index) {
        // Clicking the chosen value again clears the row back to -1.
        selectedIndex[row] = selectedIndex[row] == index ? -1 : index;
        // Availability of every row depends on the other rows' choices.
        notifyDataSetChanged();

        // attr[i] holds row i's value text, or stays null when row i has no choice; complete is
        // true only when every row has one.
        String[] attr = new String[selectedIndex.length];
        boolean complete = true;
        for (int i = 0; i < selectedIndex.length; i++) {
            if (selectedIndex[i] >= 0) {
                attr[i] = names.get(i).getValues().get(selectedIndex[i]).getSkuValue();
            } else {
                complete = false;
            }
        }
        if (mSKUInterface != null) {
            if (complete) {
                mSKUInterface.selectedAttribute(attr);
            } else {
                mSKUInterface.uncheckAttribute(attr);
            }
        }
    }

    /**
     * 规格值背景：选中时蓝色描边浅蓝底，其他浅灰底
     */
    private Drawable createValueBackground() {
        float radius = 4 * mContext.getResources().getDisplayMetrics().density;
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(radius);
        selected.setColor(0xFFE6EDFA);
        // The stroke width is 1 pixel and is not scaled by density the way the radius is.
        selected.setStroke(1, 0xFF1449CE);
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(0xFFF5F5F5);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * 该行取 code 时，能否与其他行已选的值组成 map 里存在的规格组合
     */
    private boolean isAvailable(int row, String code) {
        // Without a map, every value is available.
        if (skuMap == null || skuMap.isEmpty()) {
            return true;
        }
        for (String key : skuMap.keySet()) {
            String[] codes = key.split(",");
            // Keys whose code count differs from the row count can never match.
            if (codes.length != selectedIndex.length) {
                continue;
            }
            // Example: for key "s1,c2", checking code c2 in row 1 matches when row 0's chosen code
            // is s1. It fails when s3 is chosen, and matches when row 0 has no choice.
            boolean match = codes[row].equals(code);
            for (int i = 0; match && i < selectedIndex.length; i++) {
                if (i != row && selectedIndex[i] >= 0) {
                    String selectedCode = names.get(i).getValues().get(selectedIndex[i]).getValueCode();
                    match = codes[i].equals(selectedCode);
                }
            }
            if (match) {
                return true;
            }
        }
        // No key matched, so the value is shown disabled.
        return false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final FlowLayout skuItems;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_ItemName);
            skuItems = itemView.findViewById(R.id.vg_skuItem);
        }
    }
}
