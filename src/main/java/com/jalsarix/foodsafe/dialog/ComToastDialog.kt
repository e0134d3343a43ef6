/*
 * Shows a centered confirm dialog whose message travels in the argument bundle from newInstance to
 * initViews. Only the confirm button reports to rsp, always with true. Both buttons dismiss the
 * dialog, so a caller learns of a cancel only by never being called back.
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

class ComToastDialog: BaseDialogFragment(Gravity.CENTER,true),View.OnClickListener{

    /**
     * Set by the caller after newInstance; if it stays null, confirm just dismisses.
     */
    var rsp : ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content:String): ComToastDialog {
            val dialog = ComToastDialog()
            val bundle = Bundle()
            bundle.putString("content",content)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Converts 160 dp into pixels for the current screen density.
     */
    override fun getCustomHeight(): Int {
       return ScreenUtil.dp2px(MyApplication.appContext,160f)
    }


    override fun onClick(v: View?) {
        when(v?.id){

            R.id.tv_common_toast_cancel -> {
                dismiss()
            }

            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_toast_common,null)
        val content = arguments?.getString("content")

        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)

        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content

    }
}
