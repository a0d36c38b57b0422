/*
 * Keeps a RecyclerView creeping forward on its own: a Runnable posted to the view scrolls it two
 * pixels and reposts itself every 16 ms while both flags are set. running marks a scheduled loop.
 * canRun marks that auto-scroll is allowed; it stays true after the first start, so a touch-down
 * can pause the loop and a finger lift can resume it. Attaching, or setting an adapter while
 * attached, starts the loop, and detaching removes the pending task.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动滚动的列表（行情滚动条）。挂到窗口上且有数据时按固定间隔向前滚动几个像素，
 * 手指按下时暂停，抬起后继续，离开窗口时停止。配合返回 Integer.MAX_VALUE 条的适配器可无限滚动。
 */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * 每次滚动的间隔（毫秒）和距离（像素）
     */
    private static final long TIME_AUTO_POLL = 16;
    private static final int STEP = 2;

    private boolean running;
    private boolean canRun;

    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                // Nothing to scroll until an adapter with items is set; setAdapter starts it again.
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    running = false;
                    return;
                }
                // Both axes are passed, but RecyclerView only scrolls along the axes its layout
                // manager can scroll, so a linear list moves just one way.
                scrollBy(STEP, STEP);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void start() {
        // Stopping first removes any pending task, so a second start (for example setAdapter after
        // attach) does not leave two copies posted, which would double the speed.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    private void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (isAttachedToWindow()) {
            start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down only pauses the loop; canRun stays true so up, cancel or outside
                // can start it again. super still handles normal dragging.
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
