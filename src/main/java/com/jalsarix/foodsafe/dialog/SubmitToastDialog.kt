/*
 * Centered submit confirmation with a cancel and a confirm button, inflated from its own layout at
 * a fixed height. Cancel reports false and confirm reports true to rsp, and either button then
 * dismisses the dialog.
 */
package com.jalsarix.foodsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil

class SubmitToastDialog: BaseDialogFragment(Gravity.CENTER,true),View.OnClickListener{

    /**
     * When null, either button only dismisses; otherwise it receives false or true on each click.
     */
    var rsp : ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content:String): SubmitToastDialog {
            val dialog = SubmitToastDialog()
            val bundle = Bundle()
            bundle.putString("content",content)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getCustomHeight(): Int {
       // Converts 420 dp into pixels for the current screen density, a fixed size unlike the 0 dp
       // the other dialogs pass.
       return ScreenUtil.dp2px(MyApplication.appContext,420f)
    }


    override fun onClick(v: View?) {
        when(v?.id){

            R.id.tv_common_toast_cancel -> {
                rsp?.response(false)
                dismiss()
            }

            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_submit_common,null)

        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)

    }
}
