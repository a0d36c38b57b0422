/*
 * A placeholder list row with three states set by updateStatus. Status 0 shows a progress bar with
 * the loading text, -1 shows the image with the no-data text, and -2 shows the image with the
 * load-failed text. Any other value leaves the views unchanged. onBind does nothing, so the row
 * changes only through explicit updateStatus calls.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;

public class EmptyViewHolder extends BaseViewHolder {
    private final ImageView imageView;
    private final TextView textView;
    private final ProgressBar progressBar;


    public EmptyViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
        imageView = itemView.findViewById(R.id.iv_empty);
        textView = itemView.findViewById(R.id.tv_hint);
        // The row starts in the loading state until the caller reports a result.
        updateStatus(0);
    }

    public void setPlaceholderImage(int resId){
        imageView.setImageResource(resId);
    }

    public void updateStatus(int status) {
        switch (status) {
            case -1:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                textView.setText("暂无数据");
                break;
            case -2:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                textView.setText("数据加载失败");
                break;
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView.setText("加载中");
                break;
        }
    }

    @Override
    public void onBind(int position) {

    }
}
