/*
 * Runs the fragment's setup in a fixed order in onCreateView. Arguments are read first, then the
 * content view is built, views are bound, and the first page is requested. Finally v is returned
 * as the root, so setContentView must assign v, for example through setV. The rows, the current
 * page and the adapter are shared between the swipe listeners and the subclass's fetch code. The
 * dialog and message helpers go through base(), so they do nothing when the host is not a
 * BaseActivity.
 */
package com.jalsarix.foodsafe.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载的列表Fragment基类。创建视图后先调 getRefreshData() 加载第一页；
 * 下拉时清空列表、pageNumber 回到 1 再调 getRefreshData()，上拉时 pageNumber 加 1 再调 getLoadMoreData()。
 * 对话框和提示交给所在的 BaseActivity，可在任意线程调用。
 */
public abstract class BaseSwipeFragment<T> extends Fragment {

    protected LayoutInflater inflater;
    protected View v;
    protected Context mContext;
    protected List<T> dataLists = new ArrayList<>();
    protected BaseAdapter adapter;
    protected int pageNumber = 1;
    private SuperSwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Taken once here. It stays the activity that created this view.
        mContext = getActivity();
        initArguments();
        setContentView();
        initMyViews();
        // The first page is requested while the view is still being created, before it is
        // attached, so getRefreshData must not rely on the view being on screen.
        getRefreshData();
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

    public void setSwipeLayout(SuperSwipeRefreshLayout layout) {
        swipeLayout = layout;
        layout.setOnPullRefreshListener(() -> {
            pageNumber = 1;
            // Clearing the rows and notifying the adapter before the fetch empties the list on
            // screen at once, so old rows are not shown while page 1 loads.
            dataLists.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            getRefreshData();
        });
        layout.setOnPushLoadMoreListener(() -> {
            pageNumber++;
            getLoadMoreData();
        });
    }

    public void stopRefreshAndLoad() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadMore(false);
        }
    }

    /**
     * Returns null when the fragment is detached or hosted by another kind of activity. Each
     * helper below checks for this before delegating.
     */
    private BaseActivity base() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showProgessDialog(boolean cancelable) {
        if (base() != null) base().showProgessDialog(cancelable);
    }

    public void dialogCancel() {
        if (base() != null) base().dialogCancel();
    }

    public void showMessage(String msg) {
        if (base() != null) base().showMessage(msg);
    }

    public void showErrMsg(String code, String msg) {
        if (base() != null) base().showErrMsg(code, msg);
    }

    protected abstract void setContentView();

    protected abstract void initArguments();

    protected abstract void initMyViews();

    protected abstract void getRefreshData();

    protected abstract void getLoadMoreData();
}
