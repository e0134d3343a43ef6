/*
 * Modal consent dialog that reports the user's accept or decline choice through rsp. It can also
 * open two web pages in PublicH5Activity without closing. initViews builds the inherited v from
 * the inherited inflater and wires all four text views to onClick. Outside taps and the back key
 * are blocked, so within this class only the accept and decline buttons call dismiss.
 */
package com.jalsarix.foodsafe.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.activity.PublicH5Activity
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil

/**
 * 协议
 */
class AgreementDialog: BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {
    /**
     * Receives true for accept and false for decline. When it is null, the choice is dropped but
     * the dialog still closes.
     */
    var rsp: ResponseListener<in Boolean>? = null

    companion object {
        /**
         * The bundle is empty and is attached only so that arguments is not null.
         */
        fun newInstance():AgreementDialog {
            val fragment = AgreementDialog()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext, 0f)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_common_toast_qr-> {
                // The callback runs before dismiss, while the dialog is still attached.
                rsp?.response(true)
                dismiss()
            }
            R.id.tv_common_toast_cancel-> {
                rsp?.response(false)
                dismiss()
            }
            // Opening a page leaves this dialog up, so the user comes back to the same choice.
            R.id.tv_protocol-> {
                val intent = Intent(context, PublicH5Activity::class.java)
                intent.putExtra("url", "https://www.site.example/agreement.html")
                intent.putExtra("title", "使用协议")
                startActivity(intent)
            }
            R.id.tv_license-> {
                val intent = Intent(context, PublicH5Activity::class.java)
                intent.putExtra("url", "https://www.site.example/license.html")
                intent.putExtra("title", "隐私政策")
                startActivity(intent)
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_agreemnt, null)
        val tvOK = v.findViewById<TextView>(R.id.tv_common_toast_qr)
        tvOK.setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)

        v.findViewById<TextView>(R.id.tv_protocol).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_license).setOnClickListener(this)

        // Together with the key listener below, this leaves the buttons as the only way out. The
        // listener returns true for KEYCODE_BACK on both down and up events, and false for other
        // keys, which keep their default handling.
        dialog?.setCanceledOnTouchOutside(false)

        // 屏蔽返回键
        dialog?.setOnKeyListener { dialogInterface, i, keyEvent -> KeyEvent.KEYCODE_BACK == i }
    }
}
