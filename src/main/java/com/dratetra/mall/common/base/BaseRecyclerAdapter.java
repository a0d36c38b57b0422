/*
 * Inflates one item layout for every row and leaves binding to subclasses through convert. While
 * attached, it tracks the RecyclerView's scroll state and passes the latest value into each
 * convert call. It also installs a click listener on each bound row, which reports the row's
 * current position to an optional listener.
 */
package com.dratetra.mall.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用RecyclerView适配器：一个布局，一种数据。
 * 子类在 convert 中绑定数据；isScrolling 表示绑定时列表是否在滚动。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    private boolean isScrolling;
    private OnItemClickListener listener;
    private RecyclerView mRecyclerView;

    /**
     * @param context    上下文
     * @param datas      数据，null 时按空列表处理；适配器持有这个列表本身
     * @param itemLayoutId 条目布局
     */
    public BaseRecyclerAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        // The list is kept, not copied, so later changes to it show once the adapter is notified.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * 绑定一个条目
     *
     * @param holder      条目的ViewHolder
     * @param item        条目数据
     * @param position    条目位置
     * @param isScrolling 列表是否在滚动
     */
    public abstract void convert(BaseViewHolder holder, T item, int position, boolean isScrolling);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The scroll listener is removed on detach, so it runs only while this adapter is
        // attached.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
        // The field is null before attach and after detach, and it is passed to click listeners as
        // it stands.
        mRecyclerView = null;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // True for both dragging and settling; it returns to false only when the list comes to
            // rest.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return BaseViewHolder.getRecyclerHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        // Set again on every bind, replacing the listener a recycled view had before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the bound position goes stale after inserts or
                // removals; clicks on a NO_POSITION row, such as one being removed, are ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(mRecyclerView, v, pos);
                }
            }
        });
        // isScrolling is the state at the moment this row binds; it is not re-sent when scrolling
        // stops.
        convert(holder, mDatas.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }
}
