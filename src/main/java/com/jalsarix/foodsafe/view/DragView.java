/*
 * Floats child views over the container at given pixel rectangles and lets them be dragged by
 * touch, kept inside the container's bounds. addDragView places a view through FrameLayout margins
 * and records it in dragViews, and the order of that list is the index onDeleteMoveLayout removes
 * by. All draggable views share lastX and lastY, so each drag step is measured from the last touch
 * event any of them handled.
 */
package com.jalsarix.foodsafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗容器：addDragView 加入的 View 浮在上面，可用手指拖动。
 */
public class DragView extends FrameLayout {

    private final List<View> dragViews = new ArrayList<>();
    private float lastX, lastY;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以 (left, top, right, bottom) 像素位置加入 view；canDrag 为 true 时可拖动，
     * stickToEdge 为 true 时松手后贴到较近的左/右边。
     */
    public void addDragView(View view, int left, int top, int right, int bottom, boolean canDrag, boolean stickToEdge) {
        LayoutParams lp = new LayoutParams(right - left, bottom - top);
        lp.leftMargin = left;
        lp.topMargin = top;
        addView(view, lp);
        dragViews.add(view);
        if (!canDrag) return;
        view.setOnTouchListener((v, e) -> {
            LayoutParams p = (LayoutParams) v.getLayoutParams();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moves by the raw pointer delta since the previous event, then clamps to 0
                    // through container size minus view size; for example, a 100px-wide view in a
                    // 1080px container stops at leftMargin 980.
                    p.leftMargin = Math.max(0, Math.min(getWidth() - v.getWidth(), p.leftMargin + (int) (e.getRawX() - lastX)));
                    p.topMargin = Math.max(0, Math.min(getHeight() - v.getHeight(), p.topMargin + (int) (e.getRawY() - lastY)));
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps by the view's centre: a 200px view at leftMargin 300 in a 1080px
                    // container has its centre at 400, which is below 540, so it goes to 0.
                    if (stickToEdge) p.leftMargin = p.leftMargin + v.getWidth() / 2 < getWidth() / 2 ? 0 : getWidth() - v.getWidth();
                    break;
            }
            // These run for every event, including ACTION_DOWN, which the switch ignores; that is
            // how the first MOVE measures from the touch-down point.
            lastX = e.getRawX();
            lastY = e.getRawY();
            v.setLayoutParams(p);
            return true;
        });
    }

    /** 移除第 index 个加入的悬浮 View */
    public void onDeleteMoveLayout(int index) {
        // An index equal to or past the count is ignored. Removing a view shifts every later view
        // down by one index.
        if (index < dragViews.size()) removeView(dragViews.remove(index));
    }
}
