/*
 * Lets a fragment build its view in initViews. onCreateView stores the inflater before calling it
 * and then returns v, so initViews must assign v or the fragment has no view.
 */
package com.jalsarix.foodsafe.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类：initViews() 用 inflater 给 v 赋值，v 即 Fragment 的根布局。
 */
public abstract class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    protected View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        initViews();
        return v;
    }

    protected abstract void initViews();
}
