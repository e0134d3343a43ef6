/*
 * Shows one button per unanswered question in a four-column grid. setMoneyData rebuilds the
 * buttons, and each click reports to the listener set through setOnChoseMoneyListener.
 */
package com.jalsarix.foodsafe.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.GridLayout

/**
 * 未做题目：每个未做题一个按钮（第 n 题），点击后通过 onChoseMoneyListener 给出它的题目位置
 */
class ChooseNotDoneLayout(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {

    interface onChoseMoneyListener {
        /**
         * index is the button's place in the list passed to setMoneyData, and num is the question
         * position taken from that list. isNotDone is true for every button this grid makes.
         */
        fun chooseMoney(index: Int, isNotDone: Boolean, num: Int)
    }

    private var listener: onChoseMoneyListener? = null

    init {
        columnCount = 4
    }

    fun setOnChoseMoneyListener(listener: onChoseMoneyListener) {
        this.listener = listener
    }

    /** positions：未做题目在试卷中的位置（从 0 起） */
    fun setMoneyData(positions: ArrayList<Int>) {
        removeAllViews()
        positions.forEachIndexed { i, p ->
            addView(Button(context).apply {
                // Positions count from 0, so position 0 shows as 第1题.
                text = "第${p + 1}题"
                // The listener is read at click time, so one set after setMoneyData still gets the
                // clicks; with none set, a click does nothing.
                setOnClickListener { listener?.chooseMoney(i, true, p) }
            })
        }
    }
}
