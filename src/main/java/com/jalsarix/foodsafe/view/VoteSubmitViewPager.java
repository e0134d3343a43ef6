/*
 * A ViewPager that ignores all touches, so its pages change only through setCurrentItem calls.
 */
package com.jalsarix.foodsafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 答题页：不能滑动切换，只能由上一题/下一题按钮切换
 */
public class VoteSubmitViewPager extends ViewPager {
    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent leaves the pages' own views, such as buttons,
        // still able to take taps.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
