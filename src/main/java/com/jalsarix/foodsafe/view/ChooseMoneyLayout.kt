/*
 * Builds one CheckBox per post in a three-column grid and forwards every check change, with its
 * index and post, to the listener.
 */
package com.jalsarix.foodsafe.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.GridLayout
import com.jalsarix.foodsafe.entity.RegPostEntity

/**
 * 岗位多选：每个岗位一个勾选框，三列排开，勾选变化通过 onChoseMoneyListener 通知
 */
class ChooseMoneyLayout(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {

    interface onChoseMoneyListener {
        fun chooseMoney(position: Int, isCheck: Boolean, bean: RegPostEntity.DataBean)
    }

    private var listener: onChoseMoneyListener? = null

    init {
        columnCount = 3
    }

    fun setOnChoseMoneyListener(listener: onChoseMoneyListener) {
        this.listener = listener
    }

    fun setMoneyData(list: List<RegPostEntity.DataBean>) {
        // Old boxes and their check states are dropped on each call.
        removeAllViews()
        list.forEachIndexed { i, bean ->
            addView(CheckBox(context).apply {
                text = bean.postName
                // listener is read when the box changes, so it may be set before or after the
                // data.
                setOnCheckedChangeListener { _, checked -> listener?.chooseMoney(i, checked, bean) }
            })
        }
    }
}
