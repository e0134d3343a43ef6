/*
 * A dialog anchored to the top of the screen for picking a playback sharpness. newInstance stores
 * the current label in the arguments, and initViews uses it to pre-check the matching radio
 * button. When the user picks an option, the dialog reports a code and a label through rsp, then
 * closes. rsp must be set before the user picks; otherwise the choice is dropped silently.
 */
package com.jalsarix.foodsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseSharpnessListener
import com.jalsarix.foodsafe.utils.ScreenUtil

/**
 * Function:    切换清晰度Dialog
 */
class SwitchSharpnessDialog : BaseDialogFragment(Gravity.TOP, false),
    RadioGroup.OnCheckedChangeListener {

    var rsp: ResponseSharpnessListener? = null

    override fun getCustomHeight() = ScreenUtil.dp2px(MyApplication.appContext, 210f)

    override fun initViews() {

        v = inflater.inflate(R.layout.dialog_switch_sharepness, null)

        // Only the two listed labels select rb2 or rb1. Any other label, or missing arguments,
        // falls through to rb3.
        when (arguments?.getString("content")) {
            "标清" -> v.findViewById<RadioButton>(R.id.tab_rb2).isChecked = true
            "流畅" -> v.findViewById<RadioButton>(R.id.tab_rb1).isChecked = true
            else -> v.findViewById<RadioButton>(R.id.tab_rb3).isChecked = true
        }

        // The listener is attached after the initial check, so the pre-selection does not report a
        // choice or dismiss the dialog.
        v.findViewById<RadioGroup>(R.id.rb_sharpness).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.tab_rb1 -> rsp?.response("FD", "流畅")
            R.id.tab_rb2 -> rsp?.response("LD", "标清")
            R.id.tab_rb3 -> rsp?.response("HD", "高清")
        }
        dismiss()
    }

    companion object {
        fun newInstance(content: String): SwitchSharpnessDialog {
            val dialogFragment = SwitchSharpnessDialog()
            val bundle = Bundle()
            bundle.putString("content", content)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
