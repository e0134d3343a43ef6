/*
 * Builds a dialog whose content comes from initViews and whose window size and position are set in
 * onStart. onCreateView removes the title bar and stores the inflater for initViews. It then
 * returns whatever initViews put in v. The window sizing waits until onStart, when the dialog's
 * window exists.
 */
package com.jalsarix.foodsafe.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.utils.ScreenUtil;

/**
 * 对话框基类：initViews() 用 inflater 给 v 赋值。gravity 定位置；inset 为 true 时是屏宽 80% 的卡片，
 * false 时占满屏宽。getCustomHeight() 给高度，0 表示按内容高度。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private final int gravity;
    private final boolean inset;
    protected LayoutInflater inflater;
    public View v;

    public BaseDialogFragment(int gravity, boolean inset) {
        this.gravity = gravity;
        this.inset = inset;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.inflater = inflater;
        initViews();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(gravity);
        int height = getCustomHeight();
        // Example: on a screen 1080 pixels wide with inset true, the width is (int)(1080 * 0.8) =
        // 864 pixels. A height of 0 or less falls back to WRAP_CONTENT.
        window.setLayout(inset ? (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8) : WindowManager.LayoutParams.MATCH_PARENT,
                height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the content view's own background and shape show.
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    @NonNull
    @Override
    public Context getContext() {
        // Returns the host activity rather than the fragment's own context.
        return getActivity();
    }

    public abstract int getCustomHeight();

    protected abstract void initViews();
}
