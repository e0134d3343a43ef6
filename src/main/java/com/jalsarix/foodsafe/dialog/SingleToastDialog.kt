/*
 * Centered notice dialog with one button. The message and the button caption travel in the
 * argument bundle from newInstance to initViews. Clicking the button reports true to rsp and then
 * dismisses, so the callback only ever carries true.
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

class SingleToastDialog: BaseDialogFragment(Gravity.CENTER,true),View.OnClickListener{

    /**
     * Optional; when null, the button just dismisses the dialog.
     */
    var rsp : ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content:String,yes:String): SingleToastDialog {
            val dialog = SingleToastDialog()
            val bundle = Bundle()
            bundle.putString("yes",yes)
            bundle.putString("content",content)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getCustomHeight(): Int {
       // Passes 0 dp, which converts to 0 pixels; how a zero height is treated is up to
       // BaseDialogFragment.
       return ScreenUtil.dp2px(MyApplication.appContext,0f)
    }


    override fun onClick(v: View?) {
        when(v?.id){

            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_single_toast_common,null)
        val content = arguments?.getString("content")
        val yes = arguments?.getString("yes")

        // Only the confirm view gets the click listener, so onClick handles just that id.
        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)

        v.findViewById<TextView>(R.id.tv_common_toast_qr).text = yes
        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content

    }
}
