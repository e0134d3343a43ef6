/*
 * Runs a sign-in screen that uses a phone number and an SMS code. Tapping the code button requests
 * a code and starts a one-second countdown that keeps the button disabled until it ends. Tapping
 * login checks the inputs and posts the number and code. On success the returned profile fields
 * are saved to shared preferences. A user whose authReal is "1" goes straight to the main screen;
 * anyone else goes through an auth-type lookup, then a real-person check or another auth screen,
 * and then firstGet or the address screen. The mobile and code fields carry input from the click
 * handlers to the requests, and every network callback switches to the UI thread before touching
 * views.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.security.rp.RPSDK
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.SingleToastDialog
import com.jalsarix.foodsafe.entity.AuthTypeUseEntity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.LoginEntity
import com.jalsarix.foodsafe.entity.RealPeopleToken
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.SPUtils
import java.util.Timer
import java.util.TimerTask

/**
 * 手机验证码快捷登录页
 */
class MobileLoginActivity : BaseActivity() {

    /**
     * Prefills the number field with the value saved under "mobile", which loginTask writes after
     * a successful sign-in; before any sign-in the default "" leaves the field empty.
     */
    override fun initViews() {
        setContentView(R.layout.activity_mobile_login)
        val mobile = SPUtils.get(MyApplication.appContext,"mobile","") as String
        findViewById<EditText>(R.id.tv_old_mobile).setText(mobile)
    }

    /**
     * Written by the click handler and by check, and read by getCode and loginTask, so a request
     * sends the value captured at the last tap rather than re-reading the view.
     */
    private var mobile = ""
    private var code = ""


    /**
     * Countdown state: getCode sets count to 60 and each tick lowers it by one, while timer is
     * cancelled either when count reaches zero or in onDestroy.
     */
    var timer: Timer? = null
    var count = 0

    /**
     * Dispatches taps by view id; a view whose id is not listed here is ignored.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            //获取验证码
            R.id.tv_get_code -> {
                // Only an empty or whitespace-only number blocks the request here; the code field
                // and the agreement box are not checked before a code is sent.
                mobile = findViewById<EditText>(R.id.tv_old_mobile).text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    showMessage("请填写手机号码")
                    return
                }
                getCode()
            }
            //登录
            R.id.tv_mobile_login -> {
                // check re-reads both fields, so the login sends what is on screen at this tap,
                // even if the number changed after the code was requested.
                if (!check()) return
                loginTask()
            }
            //忘记密码
            R.id.tv_mobile_forget -> {
                startActivity(Intent(getContext(), ForgetPassActivity::class.java))
            }
            //注册
            R.id.tv_to_reg -> {
                startActivity(Intent(getContext(), RegisterAuthActivity::class.java))
            }
            //清空密码输入框
            R.id.et_login_user -> {
                // Tapping et_login_user empties et_login_pass.
                findViewById<EditText>(R.id.et_login_pass).setText("")
            }
            //切换账号登录
            R.id.to_account_login -> {
                startActivity(Intent(getContext(), LoginActivity::class.java))
            }
            R.id.rLeft -> {
                finish()
            }
            //使用协议
            R.id.tv_login_protocol -> {
                startActivity(
                    Intent(
                        getContext(),
                        PublicH5Activity::class.java
                    ).putExtra("url", "https://www.app.example/agreement.html").putExtra("title", "使用协议")
                )
            }
            //隐私政策
            R.id.tv_login_license -> {
                startActivity(
                    Intent(
                        getContext(),
                        PublicH5Activity::class.java
                    ).putExtra("url", "https://www.app.example/license.html").putExtra("title", "隐私政策")
                )
            }

        }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        // Sends the number with type "2"; both callbacks close the progress dialog, and the
        // countdown starts only after the server accepts the request.
        showProgessDialog(true)
        Api.smsCode(mobile, "2", object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                this@MobileLoginActivity.runOnUiThread {
                    dialogCancel()
                    timer = Timer()
                    count = 60
                    // The button stays off until the countdown ends, so no second code or timer
                    // is started meanwhile.
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                    // With a delay of 0 the first tick runs at once: count goes from 60 to 59 and
                    // the label reads "请稍后(59)". After 60 ticks count is 0, and the 61st tick,
                    // about 60 seconds in, restores the label, color and enabled state.
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask.run executes on the timer's own thread, so each view
                            // change is posted to the UI thread.
                            this@MobileLoginActivity.runOnUiThread {
                                // Focus moves to the code field on every tick, including the final
                                // one.
                                findViewById<EditText>(R.id.login_old_yzm).requestFocus()
                                if (count >= 1) {
                                    count--
                                    findViewById<TextView>(R.id.tv_get_code).text =
                                        "请稍后($count)"
                                    findViewById<TextView>(R.id.tv_get_code).setTextColor(
                                        ContextCompat.getColor(
                                            this@MobileLoginActivity,
                                            R.color.gray
                                        )
                                    )
                                } else {
                                    findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                                    findViewById<TextView>(R.id.tv_get_code).text =
                                        "获取验证码"
                                    findViewById<TextView>(R.id.tv_get_code).setTextColor(
                                        ContextCompat.getColor(
                                            this@MobileLoginActivity,
                                            R.color.home
                                        )
                                    )
                                    // The Timer itself is cancelled, so its thread ends too.
                                    timer?.cancel()
                                }
                            }
                        }

                    }, 0, 1000)
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                this@MobileLoginActivity.runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * 登录
     */
    private fun loginTask() {
        // If the response has no data object, the apply block is skipped and only the dialog
        // closes, so the screen stays as it is.
        showProgessDialog(false)
        Api.mobileLogin(mobile, code, object : Cback<LoginEntity> {
            override fun onSuccess(data: LoginEntity) {
                this@MobileLoginActivity.runOnUiThread {
                    dialogCancel()
                    data.data?.apply {
                        // The token is stored only when the server sends one; a null token leaves
                        // any earlier stored token in place.
                        data.data?.accesstoken?.apply {
                            SPUtils.put(MyApplication.appContext, "token", this)
                        }
                        // These keys are what initViews and later screens read back; authReal is
                        // stored exactly as the server returns it.
                        SPUtils.put(MyApplication.appContext, "mobile", data.data!!.mobile)
                        SPUtils.put(MyApplication.appContext, "userName", data.data!!.userName)
                        SPUtils.put(MyApplication.appContext, "headPic", data.data!!.headPic)
                        SPUtils.put(MyApplication.appContext, "authReal", data.data!!.authReal)
                        SPUtils.put(MyApplication.appContext, "idCard", data.data!!.idCard)
                        // A user without a passed real-person check goes through it first.
                        if (data.data!!.authReal == "1") {
                            // The main screen is opened with page "1" and this screen is closed,
                            // so back does not return to login.
                            startActivity(Intent(getContext(), MainActivity::class.java).putExtra("page", "1"))
                            finish()
                        } else {
                            getAuthTypeUse(data)
                        }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                this@MobileLoginActivity.runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }


    /**
     * Looks up which verification method applies: type 1 leads to getRealPeopleToken, and any
     * other value is passed unchanged as the "type" extra to NewBaiDuAuthActivity.
     */
    private fun getAuthTypeUse(loginEntity: LoginEntity) {

        showProgessDialog(true)
        Api.getAuthTypeUse(object : Cback<AuthTypeUseEntity> {
            override fun onSuccess(data: AuthTypeUseEntity) {
                runOnUiThread {
                    dialogCancel()
                    if (data.data!!.type == 1) {
                        getRealPeopleToken(loginEntity)
                    } else {
                        startActivity(
                            Intent(
                                getContext(),
                                NewBaiDuAuthActivity::class.java
                            ).putExtra("type", data.data!!.type)
                        )
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // On this path errors appear in a one-button dialog, not through showErrMsg.
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state has been saved, instead of throwing.
                    val dialog: SingleToastDialog = SingleToastDialog.newInstance(errorDesc, "我知道了")
                    supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
                }
            }
        })
    }


    /**
     * 真人认证
     */
    fun getRealPeopleToken(loginEntity: LoginEntity) {
        // Fetches a verify token and passes it to RPSDK.start; the check's outcome arrives later
        // in onAuditResult. No progress dialog is shown for this request.
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    val token = data.data.verifyToken
                    RPSDK.start(
                        token.token,
                        getContext(),
                        object : RPSDK.RPCompletedListener {
                            override fun onAuditResult(audit: RPSDK.AUDIT?, s: String?) {
                                // Only AUDIT_PASS returns early; any other audit value, or a null
                                // one, falls through to realPeopleMessage with the SDK's message
                                // s.
                                audit?.apply {
                                    when (audit) {
                                        RPSDK.AUDIT.AUDIT_PASS -> {
                                            // regpost "0" opens the address screen and passes the
                                            // whole LoginEntity as "login"; any other value goes
                                            // on to firstGet with the ticketId from the same token
                                            // response.
                                            if (loginEntity.data.regpost == "0") {
                                                startActivity(
                                                    Intent(
                                                        getContext(),
                                                        ReceivingAddressActivity::class.java
                                                    ).putExtra("login", loginEntity)
                                                )
                                            } else {
                                                firstGet(data.data.ticketId,loginEntity)
                                            }
                                            return
                                        }
                                        else -> {

                                        }

                                    }
                                }
                                CommonUtils.realPeopleMessage(s!!, this@MobileLoginActivity)

                            }

                        })

                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                }
            }
        })
    }

    /**
     * Posts the ticketId from the real-person check, then picks the next screen. Both success
     * branches close this screen after starting the next one.
     */
    fun firstGet(ticketId:String,loginEntity: LoginEntity) {
        showProgessDialog(true)
        Api.firstGet(ticketId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // From getRealPeopleToken this runs only when regpost is not "0", so in
                    // practice isCompany_id decides: false opens the city picker, and true marks
                    // the user verified and opens the main screen.
                    if (loginEntity.data.regpost != "0" && !loginEntity.data.isCompany_id) {
                        startActivity(Intent(getContext(), CityPickerActivity::class.java))
                        finish()
                    } else {
                        // Only this branch writes authReal "1" locally; the city-picker branch
                        // keeps the value loginTask saved.
                        SPUtils.put(MyApplication.appContext, "authReal", "1")
                        startActivity(Intent(getContext(), MainActivity::class.java))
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

    /**
     * Checks run in order: number, code, then the agreement box. The first failure shows its
     * message and returns false. On success, mobile and code hold the values loginTask sends.
     */
    private fun check(): Boolean {
        mobile = findViewById<EditText>(R.id.tv_old_mobile).text.toString().trim()
        if (mobile.isEmpty()) {
            showMessage("请输入手机号")
            return false
        }

        // Unlike the number, the code is not trimmed, so surrounding spaces are sent as typed.
        code = findViewById<EditText>(R.id.login_old_yzm).text.toString()
        if (code.isEmpty()) {
            showMessage("请输入验证码")
            return false
        }

        // The agreement box is checked last, so its message appears only once both fields are
        // filled.
        return if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
            showMessage("请阅读并同意《使用协议》和《隐私政策》")
            false
        } else {
            true
        }
    }

    override fun onDestroy() {
        // A countdown still running stops with the screen.
        timer?.cancel()
        super.onDestroy()
    }
}
