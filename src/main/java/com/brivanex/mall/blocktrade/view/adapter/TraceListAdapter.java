/*
 * Draws a delivery trace as a timeline list. It keeps its own copy of the trace entries, which
 * updateMyAllAdapter replaces in full, and binds each row's time, status and station text. Row 0
 * is styled as the current point, with no connector above it, the first-dot drawable and dark
 * text. Every later row gets the normal dot and grey text.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.blocktrade.mvp.model.order.OrderDileveryEntityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流轨迹时间轴：每条轨迹一行，显示时间、状态和站点描述。第一条（最新的）圆点和文字高亮，
 * 且上方不画连线。
 */
public class TraceListAdapter extends RecyclerView.Adapter<TraceListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Filled by copying, so changes to the caller's list do not reach the rows until an update.
     */
    private final List<OrderDileveryEntityItem> traceList = new ArrayList<>();

    public TraceListAdapter(Context context, List<OrderDileveryEntityItem> traceList) {
        this.mContext = context;
        // A null list leaves the timeline empty.
        if (traceList != null) {
            this.traceList.addAll(traceList);
        }
    }

    /**
     * 用新的轨迹替换全部数据
     */
    public void updateMyAllAdapter(List<OrderDileveryEntityItem> list) {
        traceList.clear();
        if (list != null) {
            traceList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderDileveryEntityItem trace = traceList.get(position);
        // Each bind sets every style in both branches, because a recycled holder may still carry
        // the first row's look. With three traces, row 0 is dark with no upper line, and rows 1
        // and 2 are grey with lines.
        boolean first = position == 0;
        // INVISIBLE rather than GONE keeps the line's space, so the first dot lines up with the
        // others.
        holder.tvTopLine.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        holder.tvDot.setBackgroundResource(first ? R.drawable.timelline_dot_first : R.drawable.timelline_dot_normal);
        // This one color is applied to all three texts below.
        int color = ContextCompat.getColor(mContext, first ? R.color.tv_gray_303133 : R.color.tv_gray_909399);
        holder.tvAcceptTime.setText(trace.getAcceptTime());
        holder.tvAcceptStatus.setText(trace.getStatus());
        holder.tvAcceptStation.setText(trace.getAcceptStation());
        holder.tvAcceptTime.setTextColor(color);
        holder.tvAcceptStatus.setTextColor(color);
        holder.tvAcceptStation.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return traceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAcceptTime;
        final TextView tvAcceptStatus;
        final TextView tvAcceptStation;
        final TextView tvTopLine;
        final TextView tvDot;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAcceptTime = itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStatus = itemView.findViewById(R.id.tvAcceptStatus);
            tvAcceptStation = itemView.findViewById(R.id.tvAcceptStation);
            tvTopLine = itemView.findViewById(R.id.tvTopLine);
            tvDot = itemView.findViewById(R.id.tvDot);
        }
    }
}
