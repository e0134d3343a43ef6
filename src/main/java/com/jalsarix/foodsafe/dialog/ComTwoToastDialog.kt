/*
 * Centered yes/no dialog whose message and both button captions travel in the argument bundle from
 * newInstance to initViews. Cancel reports false and confirm reports true to rsp, and either
 * button then dismisses. The dialog also ignores outside touches and the back key, so the user
 * closes it through one of the two buttons.
 */
package com.jalsarix.foodsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil

class ComTwoToastDialog: BaseDialogFragment(Gravity.CENTER,true),View.OnClickListener{

    /**
     * Receives false from the cancel button and true from the confirm button; when null, the
     * buttons only dismiss.
     */
    var rsp : ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content:String,yes:String,no:String): ComTwoToastDialog {
            val dialog = ComTwoToastDialog()
            val bundle = Bundle()
            bundle.putString("content",content)
            bundle.putString("yes",yes)
            bundle.putString("no",no)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getCustomHeight(): Int {
       return ScreenUtil.dp2px(MyApplication.appContext,0f)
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
        v = inflater.inflate(R.layout.dialog_toast_common,null)
        val content = arguments?.getString("content")
        val yes = arguments?.getString("yes")
        val no = arguments?.getString("no")

        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)

        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content
        v.findViewById<TextView>(R.id.tv_common_toast_qr).text = yes
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).text = no

        // Both blocking settings go through dialog?., so they take effect only if the fragment's
        // dialog already exists when initViews runs.
        dialog?.setCanceledOnTouchOutside(false)

        // Consumes every back-key event, down and up alike, so pressing back never closes this
        // dialog.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true // true为拦截
            } else false
        }

    }
}
