/*
 * Single-button prompt with a countdown that confirms by itself when time runs out. newInstance
 * stores the message and a count of seconds, which defaults to 5. initViews shows the message,
 * wires the button and starts a CountDownTimer that rewrites the button label every second. Both
 * the button and the timeout send true through rsp, and each path cancels the timer first so that
 * true is sent once. onDestroyView stops the timer when the view goes away.
 */
package com.jalsarix.foodsafe.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil

/**
 * 提示
 */
class ComTimerToastDialog: BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {
    companion object {
        fun newInstance(content: String, timer: Int?):ComTimerToastDialog {
            val fragment = ComTimerToastDialog()
            val bundle = Bundle()
            bundle.putString("content", content)
            // A null timer becomes 5 seconds, while 0 or a negative value is stored as given.
            bundle.putInt("timer", timer ?: 5)
            fragment.arguments = bundle
            return fragment
        }
    }

    var rsp: ResponseListener<in Boolean>? = null
    /**
     * Kept as a field so that onClick, onFinish and onDestroyView can cancel it.
     */
    var countDownTimer :CountDownTimer? = null

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext, 0f)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_common_toast_qr-> {
                // Cancelling first keeps onFinish from sending a second true after the tap.
                countDownTimer?.cancel()

                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_single_toast_common, null)

        val tvTime = v.findViewById<TextView>(R.id.tv_common_toast_qr)
        tvTime.setOnClickListener(this)
        // Together with the listener below, which returns true only for KEYCODE_BACK, this stops
        // outside taps and the back key from closing the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        // 屏蔽返回键
        dialog?.setOnKeyListener { dialogInterface, i, keyEvent -> KeyEvent.KEYCODE_BACK == i }

        val content = arguments?.getString("content")
        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content
        // getInt yields 0 for a missing key, so the 1 applies only when arguments itself is null.
        val timer = arguments?.getInt("timer") ?: 1
        // For example, a timer of 5 runs for 5000 ms and ticks every 1000 ms.
        countDownTimer = object : CountDownTimer((1000 * timer).toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                val tvTime = v.findViewById<TextView>(R.id.tv_common_toast_qr)
                // Shows whole seconds by integer division, so 4600 ms left is displayed as 4s.
                val desStr = String.format("立即拍照(" + millisUntilFinished / 1000 + "s)")
                tvTime.text = desStr
            }

            // A timeout counts as confirmation. Dismissal happens only if the dialog is still
            // showing, also after the host saved its state, and any exception is dropped.
            override fun onFinish() {
                try {
                    countDownTimer?.cancel()
                    rsp?.response(true)
                    if (dialog?.isShowing == true) {
                        dismissAllowingStateLoss()
                    }
                } catch (e: Exception) {

                }
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroyView() {
        // The countdown ends with the dialog's view, so a dismissed dialog confirms nothing.
        countDownTimer?.cancel()
        super.onDestroyView()
    }
}
