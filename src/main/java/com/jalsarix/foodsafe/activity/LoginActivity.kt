/*
 * Password login page. It prefills the last saved mobile and validates the input in check. On
 * success, loginTask stores the user fields in preferences and opens the main page. The other
 * buttons open code login, forgot password, registration, and two web pages for the usage
 * agreement and the privacy policy.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.LoginEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.SPUtils
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 账号密码登录页
 */
class LoginActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_login)
        tvTitle.text = "密码登录"
        // 预填上次登录保存的手机号
        et_login_mobile.setText(SPUtils.get(MyApplication.appContext, "mobile", "") as String)
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            //登录
            R.id.tv_login -> if (check()) loginTask()
            //验证码登录
            R.id.tv_to_mobile_login -> startActivity(Intent(getContext(), MobileLoginActivity::class.java))
            //忘记密码
            R.id.tv_login_forget -> startActivity(Intent(getContext(), ForgetPassActivity::class.java))
            //注册
            R.id.tv_to_reg -> startActivity(Intent(getContext(), RegisterAuthActivity::class.java))
            //使用协议
            R.id.tv_login_protocol -> startActivity(
                Intent(getContext(), PublicH5Activity::class.java)
                    .putExtra("url", "https://www.app.example/agreement.html").putExtra("title", "使用协议")
            )
            //隐私政策
            R.id.tv_login_license -> startActivity(
                Intent(getContext(), PublicH5Activity::class.java)
                    .putExtra("url", "https://www.app.example/license.html").putExtra("title", "隐私政策")
            )
        }
    }

    /**
     * 依次查手机号、密码、协议勾选，第一处不通过时提示并返回 false
     */
    private fun check(): Boolean {
        // Order matters, because only the first failing check is shown. The else branch returns
        // true out of the function.
        val msg = when {
            et_login_mobile.text.isEmpty() -> "请输入手机号"
            et_login_password.text.isEmpty() -> "请输入密码"
            !checkBox.isChecked -> "请阅读并同意《使用协议》和《隐私政策》"
            else -> return true
        }
        showMessage(msg)
        return false
    }

    /**
     * 登录，保存与验证码登录相同的用户信息后进入首页
     */
    private fun loginTask() {
        showProgessDialog(false)
        Api.accountLogin(et_login_mobile.text.toString(), et_login_password.text.toString(), object : Cback<LoginEntity> {
            override fun onSuccess(data: LoginEntity) {
                runOnUiThread {
                    dialogCancel()
                    // If the response has no data, nothing is saved and the page stays open.
                    data.data?.apply {
                        // The token is saved only when present; the other fields are saved as
                        // given.
                        accesstoken?.let { SPUtils.put(MyApplication.appContext, "token", it) }
                        SPUtils.put(MyApplication.appContext, "mobile", mobile)
                        SPUtils.put(MyApplication.appContext, "userName", userName)
                        SPUtils.put(MyApplication.appContext, "headPic", headPic)
                        SPUtils.put(MyApplication.appContext, "authReal", authReal)
                        SPUtils.put(MyApplication.appContext, "idCard", idCard)
                        startActivity(Intent(getContext(), MainActivity::class.java).putExtra("page", "1"))
                        // Finishing keeps the login page off the back stack once the main page is
                        // open.
                        finish()
                    }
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
}
