/*
 * Keeps the list rows, the current page and the swipe listeners in one place, so a subclass only
 * fetches a page and hands it to updateData. pageNumber is shared state. It is set before each
 * fetch and read afterwards by updateData to choose between replacing and appending the rows. A
 * fetch should therefore finish before a new pull or push changes it. The subclass registers its
 * swipe layout and adapter through the setters.
 */
package com.jalsarix.foodsafe.base;

import android.widget.BaseAdapter;

import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载的列表界面基类。initViews 调 setContentView()、initMyViews()；
 * onResume 时第一次（alwaysRefresh 为 true 时每次）调 getRefreshData() 加载列表。
 * 下拉时 pageNumber 回到 1 再调 getRefreshData()，上拉时 pageNumber 加 1 再调 getLoadMoreData()。
 */
public abstract class BaseSwipeCommonActivity<T> extends BaseActivity {

    protected List<T> dataLists = new ArrayList<>();
    protected int pageNumber = 1;
    protected boolean alwaysRefresh;
    private boolean loaded;
    private BaseAdapter adapter;
    private SuperSwipeRefreshLayout swipeLayout;

    @Override
    protected void initViews() {
        setContentView();
        initMyViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting pageNumber here makes updateData replace the rows rather than append to them,
        // even if the user had paged ahead before leaving.
        if (alwaysRefresh || !loaded) {
            loaded = true;
            pageNumber = 1;
            getRefreshData();
        }
    }

    public SuperSwipeRefreshLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void setSwipeLayout(SuperSwipeRefreshLayout layout) {
        swipeLayout = layout;
        layout.setOnPullRefreshListener(() -> {
            pageNumber = 1;
            getRefreshData();
        });
        layout.setOnPushLoadMoreListener(() -> {
            // The page is incremented before the fetch, so getLoadMoreData reads the page it
            // should load. For example, after page 1, pulling up asks for page 2.
            pageNumber++;
            getLoadMoreData();
        });
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isAlwaysRefresh() {
        return alwaysRefresh;
    }

    public void setAlwaysRefresh(boolean alwaysRefresh) {
        this.alwaysRefresh = alwaysRefresh;
    }

    /** 第一页替换列表，后面的页追加到列表后 */
    public void updateData(List<T> list) {
        // Example: at pageNumber 1, a reply of 10 rows leaves 10 rows. At pageNumber 2, another 10
        // rows give 20. An empty reply on a later page leaves the list unchanged.
        if (pageNumber <= 1) dataLists.clear();
        dataLists.addAll(list);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Clears both the refresh spinner and the load-more spinner, so callers can use it after
     * success or failure alike.
     */
    public void stopRefreshAndLoad() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadMore(false);
        }
    }

    protected abstract void setContentView();

    protected abstract void initMyViews();

    protected abstract void getRefreshData();

    protected abstract void getLoadMoreData();
}
