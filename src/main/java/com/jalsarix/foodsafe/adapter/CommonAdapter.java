/*
 * A generic ListView adapter over a list the caller keeps; the field holds the caller's list
 * itself, so adding to it and notifying the adapter changes the rows. getView reuses a recycled
 * row by taking its ViewHolder from the view's tag, or inflates a new one through ViewHolder. It
 * then lets the subclass's convert fill the row for the item at that position.
 */
package com.jalsarix.foodsafe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每项用 layoutId 布局，由 convert 填内容
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The size is read live from the shared list on every call.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view's tag is always a ViewHolder, because the ViewHolder constructor tags
        // each view it inflates.
        ViewHolder holder = convertView == null ? new ViewHolder(mContext, parent, layoutId) : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);
}
