/*
 * An AppCompatTextView with no behaviour of its own; it only passes the context and XML attributes
 * to its parent.
 */
package com.jalsarix.foodsafe.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 题目文字
 */
public class MixtureTextView extends AppCompatTextView {
    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
