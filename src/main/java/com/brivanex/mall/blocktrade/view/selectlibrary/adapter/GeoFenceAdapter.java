/*
 * Lists the areas of one level in a RecyclerView and passes each click to the TabController that
 * owns the list. Whether this is the last level is fixed when the adapter is made. With hasNext, a
 * click calls select; otherwise it calls finish, which ends the choice.
 */
package com.brivanex.mall.blocktrade.view.selectlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.GeoFence;
import com.brivanex.mall.blocktrade.view.selectlibrary.widget.TabController;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政区域列表（一级区域一页）。点击一项交给 TabController：hasNext 为 true 时作为新的一级选中并查询
 * 下一级，为 false 时是最后一级，选择结束。
 */
public class GeoFenceAdapter extends RecyclerView.Adapter<GeoFenceAdapter.Holder> {
    private final TabController controller;
    private final List<GeoFence> data;
    private final boolean hasNext;

    private GeoFenceAdapter(TabController controller, List<GeoFence> data, boolean hasNext) {
        this.controller = controller;
        // A null list is replaced with an empty one, so getItemCount and binding need no null
        // checks.
        this.data = data == null ? new ArrayList<>() : data;
        this.hasNext = hasNext;
    }

    /**
     * @param controller 所在的选择控件
     * @param data       本级区域
     * @param hasNext    是否还有下一级
     */
    public static GeoFenceAdapter newInstance(TabController controller, List<GeoFence> data, boolean hasNext) {
        return new GeoFenceAdapter(controller, data, hasNext);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_geofence, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GeoFence fence = data.get(position);
        String name = fence.getName();
        // The id is passed to and compared by the controller as a string.
        String id = String.valueOf(fence.getId());
        holder.tvName.setText(name);
        // The controller decides which items are highlighted, and the rest use a fixed dark grey.
        holder.tvName.setTextColor(controller.isSelected(id) ? controller.getSelectedColor() : 0xFF303133);
        // Name and id are captured at bind time for this position.
        holder.itemView.setOnClickListener(v -> {
            if (hasNext) {
                controller.select(name, id);
            } else {
                controller.finish(name, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
