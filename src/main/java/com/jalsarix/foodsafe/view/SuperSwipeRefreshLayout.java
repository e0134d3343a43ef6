/*
 * Wraps a scrolling first child and turns vertical drags past its ends into refresh or load-more
 * requests. onInterceptTouchEvent takes over a gesture once the child cannot scroll further that
 * way, and onTouchEvent measures the distance at release. pullRefresh and pushLoadMore set the
 * matching flag, show the ProgressBar and call the listener. The refreshing and loadingMore flags
 * block new requests and drag takeovers until the caller clears them. showProgress adds the bar on
 * first use and places it at the top or bottom.
 */
package com.jalsarix.foodsafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载更多的容器。第一个子 View 是列表：列表到顶后下拉超过 64dp 松手触发刷新，
 * 到底后上拉超过 64dp 松手触发加载更多（也可直接调 pullRefresh() / pushLoadMore()）。
 * 加载完成后调用方用 setRefreshing(false) / setLoadMore(false) 结束。
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    private OnPullRefreshListener refreshListener;
    private OnPushLoadMoreListener loadMoreListener;
    private boolean refreshing, loadingMore;
    private float downY;
    /**
     * touchSlop is the platform's drag threshold in pixels. distance is 64dp in pixels, for
     * example 192 at density 3.
     */
    private final int touchSlop, distance;
    private final ProgressBar progress;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        distance = (int) (64 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Passing false hides the bar only if loading more is also off; the bar's gravity moves to
        // the top either way.
        showProgress(Gravity.TOP);
    }

    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        showProgress(Gravity.BOTTOM);
    }

    /** 触发刷新，同下拉松手 */
    public void pullRefresh() {
        if (refreshing || loadingMore) return;
        // The flag is set before the listener runs, so a listener that finishes at once and calls
        // setRefreshing(false) leaves the bar hidden and the layout free for the next request.
        setRefreshing(true);
        if (refreshListener != null) refreshListener.onRefresh();
    }

    /** 触发加载更多，同上拉松手 */
    public void pushLoadMore() {
        if (refreshing || loadingMore) return;
        setLoadMore(true);
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    private void showProgress(int gravity) {
        // The bar is added on first use only and becomes the last child, so getChildAt(0) still
        // returns the list.
        if (progress.getParent() == null) addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) progress.getLayoutParams()).gravity = gravity | Gravity.CENTER_HORIZONTAL;
        progress.setVisibility(refreshing || loadingMore ? VISIBLE : GONE);
        progress.bringToFront();
        // Without a new layout pass the changed gravity would not take effect.
        progress.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN is recorded but not intercepted, so the child still receives taps. onTouchEvent
            // later measures from this same point.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && target != null && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            // A downward drag past the slop is taken over only when the list is at its top, and an
            // upward one only at its bottom. For example, with a 24px slop, a 30px pull down on a
            // list already at its top is intercepted.
            return dy > touchSlop && !target.canScrollVertically(-1) || dy < -touchSlop && !target.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // Measured from the original DOWN: 200px down exceeds a 192px distance and refreshes.
            // A shorter drag ends with nothing triggered.
            if (dy > distance) pullRefresh();
            else if (dy < -distance) pushLoadMore();
        }
        // Returning true keeps the rest of a taken-over gesture, including its UP, coming to this
        // method.
        return true;
    }
}
