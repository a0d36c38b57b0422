// Stand-in for BaseRecyclerViewAdapterHelper 2.x: com.chad.library.adapter.base.loadmore.SimpleLoadMoreView.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The default footer: "正在加载中...", "加载失败，请点我重试" and "没有更多数据了", built in code
 * (it has no layout resource).
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    /**
     * These ids come from View.generateViewId when the class loads, unlike the library's
     * SimpleLoadMoreView, which uses fixed view ids from its own load-more layout resource.
     */
    private static final int LOADING_VIEW_ID = View.generateViewId();
    private static final int LOAD_FAIL_VIEW_ID = View.generateViewId();
    private static final int LOAD_END_VIEW_ID = View.generateViewId();

    public SimpleLoadMoreView() {
    }

    /**
     * Unlike the library's SimpleLoadMoreView, which returns its load-more layout resource here,
     * this stub returns 0 and builds the same three views in code in onCreateView.
     */
    @Override
    public int getLayoutId() {
        // no layout resource: onCreateView builds the footer
        return 0;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout footer = new FrameLayout(context);
        footer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(LOADING_VIEW_ID);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (16 * density);
        loading.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView loadingText = text(context, "正在加载中...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (4 * density);
        loading.addView(loadingText, textParams);
        footer.addView(loading, matchParent());

        TextView fail = text(context, "加载失败，请点我重试");
        fail.setId(LOAD_FAIL_VIEW_ID);
        footer.addView(fail, matchParent());

        TextView end = text(context, "没有更多数据了");
        end.setId(LOAD_END_VIEW_ID);
        footer.addView(end, matchParent());
        return footer;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_VIEW_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return LOAD_FAIL_VIEW_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return LOAD_END_VIEW_ID;
    }
}
