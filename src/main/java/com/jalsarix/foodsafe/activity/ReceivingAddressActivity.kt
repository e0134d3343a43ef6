/*
 * Collects a recipient name, phone and delivery address and submits them with city, post and
 * company ids. initViews fills the ids either from a serialized LoginEntity passed as the "login"
 * extra or from plain string extras, and prefills the phone from the stored "mobile" preference.
 * clickButton sends submit taps to submitUserInfo, which posts everything through
 * Api.submitUserInfo. On success it stores "authReal" as "1" and opens MainActivity. Both
 * callbacks switch back to the UI thread before touching views.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.LoginEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.SPUtils

/**
 * 提交可用收货地址
 */
class ReceivingAddressActivity : BaseActivity() {
    private var loginEntity: LoginEntity? = null
    /**
     * The ids start empty and are only set in initViews. On the "login" path company_id is never
     * assigned, so it is sent as "".
     */
    private var city_id = ""
    private var post_id = ""
    private  var company_id = ""


    override fun initViews() {
        setContentView(R.layout.activity_receiving_address)
        if (intent.getSerializableExtra("login") != null) {
            loginEntity = intent.getSerializableExtra("login") as LoginEntity
            // Joins the post_id list into one comma-separated string. For ["3","7"] the loop
            // builds "3,7," and the trim below gives "3,7".
            if (loginEntity!!.getData().post_id != null) {
                val size = loginEntity!!.getData().post_id!!.size
                for (i in 0 until size) {
                    post_id += loginEntity!!.getData().post_id!!.get(i) + ","
                }
                // With an empty list post_id stays "", and this check skips substring(0, -1),
                // which would throw.
                if (post_id.length > 0)
                    post_id = post_id.substring(0, post_id.length - 1)
            }
            city_id = loginEntity!!.getData().city_id ?: ""
        } else {
            // A missing extra becomes "" rather than null, so the request always gets a string.
            city_id = intent.getStringExtra("city_id") ?: ""
            post_id = intent.getStringExtra("post_id") ?: ""
            company_id = intent.getStringExtra("company_id") ?: ""
        }

        //获取手机号
        val mobile = SPUtils.get(MyApplication.appContext,"mobile","") as String
        // The phone is only prefilled. submitUserInfo reads the field again at submit time, so any
        // edit the user makes is what gets sent.
        val etPhone = findViewById<EditText>(R.id.et_submit_phone)
        etPhone.setText(mobile)

        findViewById<TextView>(R.id.tvRight).setText("不要教材")

    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> {
                finish()
            }
            R.id.tv_submit_user_info, R.id.btn_submit_user_info -> {
                submitUserInfo()
            }
        }
    }

    private fun submitUserInfo() {
        // The dialog opens before the request, and both callbacks close it.
        showProgessDialog(true)
        val recipients = findViewById<EditText>(R.id.et_submit_recipients).text.toString()
        val phone = findViewById<EditText>(R.id.et_submit_phone).text.toString()
        val direction = findViewById<EditText>(R.id.et_submit_direction).text.toString()
        // The fields are sent as typed, with no empty check here.
        Api.submitUserInfo(city_id, post_id,company_id, recipients, phone, direction, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("提交成功")
                    // The "authReal" flag is saved before MainActivity starts. finish removes this
                    // screen from the back stack.
                    SPUtils.put(MyApplication.appContext,"authReal","1");
                    startActivity(Intent(getContext(), MainActivity::class.java))
                    finish()
                }
            }
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode,errorDesc)
                }
            }
        })
    }
}
