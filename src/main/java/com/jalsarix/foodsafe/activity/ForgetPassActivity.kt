/*
 * Resets a forgotten password by SMS code. The file also holds two helpers shared with the
 * change-password page: sendCode requests a code and locks the button for a 60-second countdown,
 * and checkPass validates the code and password fields. On submit the page checks the mobile, then
 * runs checkPass, then sends all four values, and finishCallback handles the reply.
 */
package com.jalsarix.foodsafe.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.base.finishCallback
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import kotlinx.android.synthetic.main.activity_forget_pass.*
import kotlinx.android.synthetic.main.pass_form.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 忘记密码：短信验证码重设密码
 */
class ForgetPassActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_forget_pass)
        tvTitle.text = "忘记密码"
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            // The mobile is trimmed before sending, so an entry of only spaces counts as empty
            // inside sendCode.
            R.id.tv_get_code -> sendCode(et_forget_mobile.text.toString().trim(), "3", tv_get_code)
            R.id.tv_submit -> {
                if (et_forget_mobile.text.isEmpty()) {
                    showMessage("请输入手机号")
                    return
                }
                if (!checkPass(et_code, et_pass, et_pass2)) return
                showProgessDialog(false)
                Api.forgetPassword(
                    et_forget_mobile.text.toString().trim(), et_code.text.toString(),
                    et_pass.text.toString(), et_pass2.text.toString(), finishCallback())
            }
        }
    }
}

/**
 * 给 mobile 发 type 类验证码（见 Api.smsCode），成功后 tv 倒计时 60 秒才能再点
 */
internal fun BaseActivity.sendCode(mobile: String, type: String, tv: TextView) {
    if (mobile.isEmpty()) {
        showMessage("请填写手机号码")
        return
    }
    showProgessDialog(true)
    Api.smsCode(mobile, type, object : Cback<BaseEntity> {
        override fun onSuccess(data: BaseEntity) {
            runOnUiThread {
                dialogCancel()
                // Disabled so no new code can be requested until the countdown finishes.
                tv.isEnabled = false
                object : CountDownTimer(60000, 1000) {
                    override fun onTick(left: Long) {
                        // left is in milliseconds, and division truncates, so 59999 shows as 59.
                        tv.text = "请稍后(${left / 1000})"
                    }

                    override fun onFinish() {
                        tv.isEnabled = true
                        tv.text = "获取验证码"
                    }
                }.start()
            }
        }

        override fun onErr(errCode: String, errorDesc: String) {
            runOnUiThread {
                dialogCancel()
                showErrMsg(errCode, errorDesc)
            }
        }
    })
}

/**
 * 验证码、新密码已填且两次密码一致时返回 true，否则提示第一处问题
 */
internal fun BaseActivity.checkPass(code: EditText, pass: EditText, pass2: EditText): Boolean {
    // Checks run in order and only the first failure is reported. The else branch returns true
    // straight out of the function, so the message lines run only on failure.
    val msg = when {
        code.text.isEmpty() -> "请输入验证码"
        pass.text.isEmpty() -> "请输入密码"
        // Only equality is compared, so an empty second entry fails here because the first is
        // already known to be non-empty.
        pass.text.toString() != pass2.text.toString() -> "两次输入的密码不一致"
        else -> return true
    }
    showMessage(msg)
    return false
}
