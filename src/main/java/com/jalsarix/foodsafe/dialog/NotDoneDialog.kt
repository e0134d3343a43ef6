/*
 * Bottom sheet that lets the user pick an amount from a ChooseNotDoneLayout filled with the
 * integer list passed to newInstance under the key "name". When the layout's listener fires, the
 * selection is mapped to a count and sent to resp, and then the dialog dismisses itself.
 */
package com.jalsarix.foodsafe.dialog

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil
import com.jalsarix.foodsafe.view.ChooseNotDoneLayout

import java.util.ArrayList

class NotDoneDialog : BaseDialogFragment(Gravity.BOTTOM, false), View.OnClickListener {
    var resp: ResponseListener<Int?>? = null
    /**
     * Starts at 1 but is overwritten in chooseMoney before every report, so the start value is
     * never sent.
     */
    private var notDoneNum: Int = 1

    companion object {

        fun newInstance(positions: ArrayList<Int>): NotDoneDialog {
            val dialog = NotDoneDialog()
            val bundle = Bundle()
            bundle.putIntegerArrayList("name", positions)
            dialog.arguments = bundle
            return dialog
        }

    }


    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext, 200f)
    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_not_done, null)
        val positions = arguments?.getIntegerArrayList("name")
        Log.v("++++++notDoneStr", positions?.size.toString())
        // Skips setMoneyData for a missing or empty list; the listener below is still attached
        // either way.
        if (!positions.isNullOrEmpty()) {
            v.findViewById<ChooseNotDoneLayout>(R.id.choose_not_done)
                .setMoneyData(positions)
        }

        v.findViewById<ChooseNotDoneLayout>(R.id.choose_not_done).setOnChoseMoneyListener(object :
            ChooseNotDoneLayout.onChoseMoneyListener {
            // index is ignored. For example, isNotDone false with num 3 reports 0, while isNotDone
            // true with num 3 reports 3.
            override fun chooseMoney(index: Int, isNotDone: Boolean, num: Int) {
                notDoneNum = if (!isNotDone) {
                    0
                } else {
                    num
                }
                resp?.response(notDoneNum)
                dismiss()
            }


        })


    }
}
