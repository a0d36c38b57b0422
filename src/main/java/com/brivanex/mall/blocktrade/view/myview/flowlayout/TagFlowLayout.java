/*
 * Builds one checkable container per adapter item inside FlowLayout and tracks which positions are
 * checked. changeAdapter rebuilds all children from the adapter. Each click runs doSelect, which
 * updates the container's checked state, calls the adapter hooks, updates mSelectedView, and then
 * reports a copy of the selection. Child index equals adapter position, so positions in
 * mSelectedView go straight to getChildAt. Setting an adapter or a data change clears the
 * selection, because the containers are recreated unchecked.
 */
package com.brivanex.mall.blocktrade.view.myview.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.brivanex.mall.blocktrade.R;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局。每个标签包在一个可勾选的容器里，点击切换选中状态（标签视图随容器得到
 * checked 状态，可用 state_checked 选择器着色）。max_select 限制最多选中个数：-1 不限，
 * 1 为单选（点新的会替换旧的），其他正数达到上限后不能再选。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    private int mSelectedMax;
    /**
     * Holds the checked positions in the order they were checked. In single-select mode it holds
     * at most one entry, which doSelect replaces.
     */
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();

    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;
    private OnLongClickListener mOnLongClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // The default of -1 means no cap.
        mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
        ta.recycle();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // The adapter must be non-null, since it is used straight away.
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setMaxSelectCount(int count) {
        // Lowering the cap below the current count unchecks every tag rather than keeping some of
        // them. A negative count keeps the selection. Example: with three checked and count 2, all
        // three are unchecked.
        if (mSelectedView.size() > count && count >= 0) {
            for (Integer index : mSelectedView) {
                setChildUnChecked(index, (TagView) getChildAt(index));
            }
            mSelectedView.clear();
        }
        // In doSelect, a cap of 0 or less places no limit.
        mSelectedMax = count;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // The old containers are dropped along with their listeners and checked states.
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            // The tag view takes on the container's checked state, so a state_checked selector on
            // it works.
            tagView.setDuplicateParentStateEnabled(true);
            // The container takes over the tag view's params, so margins from the item layout
            // space the tags in FlowLayout. Without params, the container wraps its content and
            // has no margins.
            if (tagView.getLayoutParams() != null) {
                tagViewContainer.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tagViewContainer.setLayoutParams(lp);
            }
            // After this, the tag view fills its container.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tagView.setLayoutParams(lp);
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);

            final int position = i;
            // The tag click listener runs after the selection has already been updated.
            tagViewContainer.setOnClickListener(v -> {
                doSelect(tagViewContainer, position);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagViewContainer, position, TagFlowLayout.this);
                }
            });
            // Returning false when there is no listener leaves the long press unconsumed.
            tagViewContainer.setOnLongClickListener(v -> {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick(tagViewContainer, position);
                    return true;
                }
                return false;
            });
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        mTagAdapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        mTagAdapter.unSelected(position, view.getTagView());
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            // Single-select: the earlier tag is unchecked and the new one checked in one click.
            // When nothing is checked yet, it falls through to the plain add.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer preIndex = mSelectedView.iterator().next();
                TagView pre = (TagView) getChildAt(preIndex);
                setChildUnChecked(preIndex, pre);
                setChildChecked(position, child);
                mSelectedView.remove(preIndex);
                mSelectedView.add(position);
            } else {
                // At the cap the click does nothing and no listener is called. Example: with a cap
                // of 2 and positions 0 and 3 checked, a click on 5 is ignored.
                if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                    return;
                }
                setChildChecked(position, child);
                mSelectedView.add(position);
            }
        } else {
            setChildUnChecked(position, child);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // The listener gets a copy, so it can keep or change it without touching the tracked
            // set. A HashSet does not keep the order of checking.
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    @Override
    public void onChanged() {
        // Any data change drops the whole selection before the rebuild.
        mSelectedView.clear();
        changeAdapter();
    }

    /**
     * 标签的可勾选容器
     */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        View getTagView() {
            return getChildAt(0);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved because mergeDrawableStates writes into the free space of
            // the array.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // The view redraws only when the state actually changes.
            if (this.isChecked != checked) {
                this.isChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}
