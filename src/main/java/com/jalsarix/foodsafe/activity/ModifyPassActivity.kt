/*
 * Changes the logged-in user's password. The SMS code goes to the mobile saved at login, and the
 * form reuses checkPass and sendCode from ForgetPassActivity.kt, with finishCallback handling the
 * reply.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.base.finishCallback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.SPUtils
import kotlinx.android.synthetic.main.activity_modify_pass.*
import kotlinx.android.synthetic.main.pass_form.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 修改密码：验证码发到登录保存的手机号
 */
class ModifyPassActivity : BaseActivity() {

    private var mobile = ""

    override fun initViews() {
        setContentView(R.layout.activity_modify_pass)
        tvTitle.text = "修改密码"
        // Read once when the page opens. It is empty when nothing was saved, and then sendCode
        // only prompts for a number.
        mobile = SPUtils.get(MyApplication.appContext, "mobile", "") as String
        tv_modify_mobile.text = "验证码将发送到：$mobile"
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tv_get_code -> sendCode(mobile, "3", tv_get_code)
            R.id.tv_submit -> {
                if (!checkPass(et_code, et_pass, et_pass2)) return
                showProgessDialog(false)
                // No mobile is sent here; the request carries only the code and both password
                // entries.
                Api.modifyPassword(et_code.text.toString(), et_pass.text.toString(), et_pass2.text.toString(), finishCallback())
            }
        }
    }
}
