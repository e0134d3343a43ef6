/*
 * Verifies a phone number by SMS code. The get-code button reads the typed number, requests a code
 * through Api.smsCode and runs a 60-second countdown on the button. The next button checks that a
 * code was entered, then submitReg sends the number and code to Api.regCode. On success it saves
 * the number and opens LoginActivity. The mobile field is shared by both steps: submitReg sends
 * whatever getCode's tap last stored there, or the saved preference if get-code was not tapped.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.SPUtils
import java.util.Timer
import java.util.TimerTask

class RegisterAuthActivity : BaseActivity() {
    /**
     * count holds the seconds left on the countdown. The TimerTask only changes it inside
     * runOnUiThread, so it is read and written on the main thread.
     */
    private var count: Int = 0
    /**
     * timer stays null until the first code request succeeds.
     */
    private var timer: Timer? = null
    private var mobile=""
    override fun initViews() {
        setContentView(R.layout.activity_mobile_auth)
        // This stored value is what submitReg sends if the user goes straight to the next button
        // without requesting a code.
        mobile = SPUtils.get(MyApplication.appContext,"mobile","") as String

    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> {
                finish()
            }
            R.id.tv_auth_get_code -> {
                // This replaces mobile with the trimmed text, so a number entered only with spaces
                // is rejected below.
                mobile = findViewById<EditText>(R.id.tv_auth_mobile).text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    showMessage("请填写手机号码")
                    return
                }
                getCode()
            }
            R.id.tv_auth_phone_next -> {
                // Only emptiness is checked here. submitReg reads the field again and sends the
                // trimmed text.
                val code = findViewById<EditText>(R.id.tv_reg_yzm).text.toString()
                if (TextUtils.isEmpty(code.trim())) {
                    showMessage("请填写验证码")
                    return
                }
                submitReg()
            }
        }
    }

    private fun submitReg() {
        showProgessDialog(true)
        // The number sent is the mobile field, not the current text of tv_auth_mobile. An edit
        // made after requesting the code is not sent.
        Api.regCode(mobile, findViewById<EditText>(R.id.tv_reg_yzm).text.toString().trim(), object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage(data.msg?:"")
                    // The number is saved only after the server accepts the code.
                    SPUtils.put(MyApplication.appContext,"mobile",mobile)
                    startActivity(Intent(getContext(), LoginActivity::class.java))
                    finish()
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

    private fun getCode() {
        showProgessDialog(true);
        // The fixed "1" goes with every request from this screen.
        Api.smsCode(mobile, "1",object : Cback<BaseEntity>{
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel();
                    timer = Timer()
                    count = 60
                    // The button stays off until the countdown ends, so no second code or timer
                    // is started meanwhile.
                    findViewById<TextView>(R.id.tv_auth_get_code).isEnabled = false
                    // The first tick runs at once and then every 1000 ms. Ticks 1 to 60 show 59
                    // down to 0. Tick 61 finds count at 0, restores the button text and colour,
                    // and cancels the Timer.
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                // Every tick, including the final one, moves focus back to the
                                // code field.
                                findViewById<EditText>(R.id.tv_reg_yzm).requestFocus()
                                if (count >= 1) {
                                    count--
                                    findViewById<TextView>(R.id.tv_auth_get_code).setText("请稍后(" + count + ")")
                                    findViewById<TextView>(R.id.tv_auth_get_code).setTextColor(ContextCompat.getColor(this@RegisterAuthActivity,R.color.gray));
                                }else{
                                    findViewById<TextView>(R.id.tv_auth_get_code).setEnabled(true)
                                    findViewById<TextView>(R.id.tv_auth_get_code).setText("获取验证码")
                                    findViewById<TextView>(R.id.tv_auth_get_code).setTextColor(ContextCompat.getColor(this@RegisterAuthActivity,R.color.home));
                                    // The Timer itself is cancelled, so its thread ends too.
                                    timer?.cancel()
                                }
                            }
                        }
                    }, 0, 1000)
                }
            }

            // On error no timer starts and the button stays enabled, so the user can retry at
            // once.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel();
                    showErrMsg(errCode,errorDesc)
                }
            }
        });
    }

    override fun onDestroy() {
        // A countdown still running stops with the screen.
        timer?.cancel()
        super.onDestroy()
    }
}
