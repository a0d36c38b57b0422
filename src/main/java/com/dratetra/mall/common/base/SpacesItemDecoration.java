/*
 * Adds a fixed pixel gap around list items through getItemOffsets alone, keeping no per-list
 * state.
 */
package com.dratetra.mall.common.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目间距（像素）：每个条目左、右、下各留 space，第一个条目上方也留 space。
 * 同一个实例可以加到多个列表上。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Only adapter position 0 gets a top gap. The others rely on the bottom gap of the item
        // above, so neighbours are spaced by space rather than twice it.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
    }
}
