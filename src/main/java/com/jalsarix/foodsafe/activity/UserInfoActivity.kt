/*
 * Shows the user's name, mobile number and avatar, and lets the user change the avatar or the
 * mobile number. getUserInfo loads the profile on start and again after a successful mobile
 * change. The photo dialog's result comes back through onActivityResult, which passes any bitmap
 * to modifyAvatar to upload as Base64. A mobile change takes a code sent by sendCode with type "4"
 * to the new number; changeMobile then posts the number and code, stores the number under "mobile"
 * and reloads. Each request shows a progress dialog that both callbacks dismiss on the UI thread.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.PhotoChooseDialog
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.UserInfoEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.SPUtils
import com.jalsarix.foodsafe.utils.Utils
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 个人资料：头像、昵称、手机号；可换头像和手机号
 */
class UserInfoActivity : BaseActivity() {

    // Lazy, so the dialog is built on first use; onActivityResult also touches it and creates it
    // there if it was never shown.
    private val photoDialog by lazy { PhotoChooseDialog(this) }

    override fun initViews() {
        setContentView(R.layout.activity_user_info)
        tvTitle.text = "个人资料"
        getUserInfo()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.iv_user_photo -> photoDialog.show()
            R.id.tv_get_code -> sendCode(et_new_mobile.text.toString().trim(), "4", tv_get_code)
            R.id.tv_change_mobile -> changeMobile()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // modifyAvatar runs only when the dialog hands back a non-null bitmap.
        photoDialog.onActivityResult(requestCode, resultCode, data)?.let { modifyAvatar(it) }
    }

    private fun getUserInfo() {
        showProgessDialog(true)
        Api.userInfo(object : Cback<UserInfoEntity> {
            override fun onSuccess(data: UserInfoEntity) {
                runOnUiThread {
                    dialogCancel()
                    // A null payload leaves every view as it was.
                    data.data?.apply {
                        tv_user_name.text = userName
                        // A null mobile shows just the "手机号：" prefix.
                        tv_user_mobile.text = "手机号：${mobile ?: ""}"
                        // With no headPic, Glide is skipped and the layout's own image stays; a
                        // failed load falls back to mine_touxiang_pic.
                        if (!headPic.isNullOrEmpty()) {
                            Glide.with(getContext()).load(headPic).error(R.mipmap.mine_touxiang_pic).into(iv_user_photo)
                        }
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
     * 上传选好的头像（Base64），成功后直接显示
     */
    private fun modifyAvatar(bitmap: Bitmap) {
        showProgessDialog(false)
        Api.modifyAvatar(Utils.bitmapToBase64(bitmap), object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // The local bitmap is shown directly instead of reloading the profile.
                    iv_user_photo.setImageBitmap(bitmap)
                    showMessage(data.msg ?: "")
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
     * 换绑手机号，成功后保存新号码并重新读取资料
     */
    private fun changeMobile() {
        val mobile = et_new_mobile.text.toString().trim()
        if (mobile.isEmpty()) {
            showMessage("请输入手机号")
            return
        }
        // The code is neither trimmed nor otherwise checked; only an empty field is rejected.
        if (et_code.text.isEmpty()) {
            showMessage("请输入验证码")
            return
        }
        showProgessDialog(false)
        Api.changeMobile(mobile, et_code.text.toString(), object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage(data.msg ?: "")
                    // The saved value is the trimmed number captured before the request, so
                    // clearing the field just below does not affect it.
                    SPUtils.put(MyApplication.appContext, "mobile", mobile)
                    et_new_mobile.setText("")
                    et_code.setText("")
                    getUserInfo()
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
