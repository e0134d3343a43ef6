/*
 * Collects three photos, a face shot and both sides of an ID card, and submits them together for
 * manual review. Each of the three image views opens the shared photo dialog, and the chosen
 * bitmap is stored under that view's id and shown in it. The dialog needs onActivityResult
 * forwarded to it so it can deliver camera or gallery results. Submitting converts all three
 * photos to Base64, sends them in one request and closes the page on success.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.PhotoChooseDialog
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.Utils

/**
 * 人工实人认证申请：拍或选人脸照片和身份证正反面，一起提交审核
 */
class AuthenticationUploadActivity : BaseActivity() {

    /** 按 ImageView 的 id 存选到的图片 */
    private val photos = HashMap<Int, Bitmap>()
    /**
     * Lazy, so the dialog is created on the first tap and then reused for all three slots.
     */
    private val photoChooseDialog by lazy { PhotoChooseDialog(this) }

    override fun initViews() {
        setContentView(R.layout.activity_authentication_upload)
        findViewById<TextView>(R.id.tvTitle).text = "人工认证申请"
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.iv_auth_face, R.id.iv_auth_front, R.id.iv_auth_back -> {
                // Reassigned on each tap so the result lands in the view that was tapped; picking
                // again for the same view replaces the earlier bitmap.
                photoChooseDialog.onChoose = {
                    photos[v.id] = it
                    (v as ImageView).setImageBitmap(it)
                }
                photoChooseDialog.show()
            }
            R.id.btn_auth_submit -> studyApply()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, photos taken or picked in another app never reach onChoose.
        photoChooseDialog.onActivityResult(requestCode, resultCode, data)
    }

    private fun studyApply() {
        // The only keys are the three view ids, so a size of 3 means every slot is filled.
        if (photos.size < 3) return showMessage("请上传人脸照片和身份证正反面")
        showProgessDialog(false)
        // typeId "1"：学习前的实人认证（与 authMistake 的 "1" 相同）
        Api.studyApply(Utils.bitmapToBase64(photos[R.id.iv_auth_face]), Utils.bitmapToBase64(photos[R.id.iv_auth_front]),
                Utils.bitmapToBase64(photos[R.id.iv_auth_back]), "1", object : Cback<BaseEntity> {
            // Callbacks may arrive off the main thread, so UI work is posted with runOnUiThread.
            override fun onSuccess(data: BaseEntity) = runOnUiThread {
                dialogCancel()
                showMessage(data.msg ?: "提交成功")
                finish()
            }

            override fun onErr(errCode: String, errorDesc: String) = runOnUiThread {
                dialogCancel()
                showErrMsg(errCode, errorDesc)
            }
        })
    }
}
