/*
 * Inflates one row layout and stores itself in the view's tag, so CommonAdapter can get the holder
 * back from a recycled view.
 */
package com.jalsarix.foodsafe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的 View，保存在它的 tag 里以便复用
 */
public class ViewHolder {
    private final View mConvertView;

    ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent only supplies layout parameters; the adapter
        // returns the view and the ListView attaches it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
