/*
 * A base RecyclerView holder whose subclasses bind by position; onItemClick is an optional hook
 * that does nothing by default.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(int position);

    public void onItemClick(int position){}
}
