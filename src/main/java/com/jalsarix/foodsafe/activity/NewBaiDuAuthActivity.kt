/*
 * Runs an identity check screen that collects a face capture and photos of both ID card sides,
 * fills the card's text fields by OCR, and uploads it all. Each capture is started with
 * startActivityForResult, and onActivityResult loads the saved image into a bitmap field and its
 * preview. For card photos it also starts recognition, which fills the text views later in a
 * callback. The bitmap fields carry state from capture to submit, where the bitmaps and text
 * fields are checked before baiDuRealPeople sends Base64 images and field text through
 * Api.baiduAuthReal.
 */
package com.jalsarix.foodsafe.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.baidu.FaceDetectExpActivity
import com.jalsarix.foodsafe.baidu.ImageSaveUtil
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.SingleToastDialog
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.BitmapCompress
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.UnicornManager
import com.jalsarix.foodsafe.utils.Utils
import com.jalsarix.foodsafe.utils.showViews

import kotlinx.android.synthetic.main.new_activity_baidu_auth.*

import java.io.File

class NewBaiDuAuthActivity : BaseActivity() {

    /**
     * Set only by onActivityResult after the face capture returns RESULT_OK; submit is refused
     * while it is null.
     */
    private var headFileBitmap: Bitmap? = null

    /**
     * Holds the front card photo from the camera result; baiDuRealPeople replaces it with a
     * compressed copy before upload.
     */
    private var frontFileBitmap: Bitmap? = null

    private var backFileBitmap: Bitmap? = null

    /**
     * Request codes let onActivityResult tell the face capture result from the card camera result;
     * the two values must stay distinct.
     */
    private val REQUEST_TRACK_FACE = 1

    private val REQUEST_CODE_CAMERA = 102

    override fun initViews() {
        setContentView(R.layout.new_activity_baidu_auth)
        tvTitle.text = "身份验证"
        showViews(tvRightIcon)

    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tvSubmitAuth -> {
                // The checks run in a fixed order and stop at the first gap, so only one message
                // shows per tap: the three photos first, then the text fields that OCR fills.
                if (headFileBitmap == null) {
                    showMessage("请先拍摄本人人脸头像")
                    return
                }
                if (frontFileBitmap == null) {
                    showMessage("请先拍摄身份证正面")
                    return
                }
                if (backFileBitmap == null) {
                    showMessage("请先拍摄身份证反面")
                    return
                }
                if (tvName.text.isEmpty()) {
                    showMessage("请填写证件姓名")
                    return
                }
                if (tvSignDate.text.isEmpty()) {
                    showMessage("请填写身份证有效期")
                    return
                }
                if (tvExpiryDate.text.isEmpty()) {
                    showMessage("请填写身份证有效期")
                    return
                }
                if (tvAddress.text.isEmpty()) {
                    showMessage("请填写身份证地址")
                    return
                }

                baiDuRealPeople()
            }
            // Tapping either the container or the image of a card side opens the camera for that
            // side; the string is passed on as the camera's contentType.
            R.id.llFrontPic, R.id.ivFrontPic -> takeCardPic("IDCardFront")
            R.id.llBackPic, R.id.ivBackPic -> takeCardPic("IDCardBack")
            R.id.llHeadPic, R.id.tvHeadPic -> trackFace()
            R.id.llUnicornView ->{
                UnicornManager.setOpenUnicorn(context)
            }
            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        if (requestCode == REQUEST_TRACK_FACE && resultCode == Activity.RESULT_OK) {
            // The face capture screen returns no path, so the image is read back by the fixed file
            // name it saves under.
            headFileBitmap =
                ImageSaveUtil.loadCameraBitmap(this, "best_head.jpg")
            tvHeadPic.visibility = View.VISIBLE
            ivHeadPic.setImageBitmap(headFileBitmap)
        }


        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The camera returns the contentType that takeCardPic sent. The file is found
                // again through getSaveFile with that same value, so both calls must map a side to
                // the same file.
                val contentType = data.getStringExtra("contentType")
                val savedFile: File = ImageSaveUtil.getSaveFile(applicationContext, contentType)
                val filePath = savedFile.absolutePath
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront" == contentType) {
                        frontFileBitmap =
                            ImageSaveUtil.loadBitmapFromPath(this, filePath)
                        showViews(tvFrontPic)
                        ivFrontPic.setImageBitmap(frontFileBitmap)
                        // Recognition runs on the file just saved; its results arrive
                        // asynchronously and may overwrite text the user already typed.
                        recIDCard(
                            "front",
                            filePath
                        )
                    } else if ("IDCardBack" == contentType) {
                        backFileBitmap =
                            ImageSaveUtil.loadBitmapFromPath(this, filePath)
                        showViews(tvBackPic)
                        ivBackPic.setImageBitmap(backFileBitmap)
                        recIDCard(
                            "back",
                            filePath
                        )
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 身份证OCR识别
     */
    private fun recIDCard(idCardSide: String, filePath: String) {
        val param = IDCardParams()

        param.imageFile = File(filePath)

        param.idCardSide = idCardSide

        param.detectDirection = true

        // The front side fills the ID number, name and address, and the back side fills the sign
        // and expiry dates. A null result leaves every field unchanged, and an error only shows
        // its message.
        OCR.getInstance().recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult?) {
                try {
                    if (result != null) {
                        if ("front" == idCardSide) {
                            tvIdCard.text = result.idNumber?.words
                            tvName.setText(result.name?.words)
                            tvAddress.setText(result.address?.words)
                        } else {
                            tvSignDate.setText(result.signDate?.words)
                            tvExpiryDate.setText(result.expiryDate?.words)
                        }
                    }
                } catch (e: Exception) {
                }

            }

            override fun onError(error: OCRError) {
                showMessage("识别结果" + error.message)
            }
        })

    }

    /**
     * 活体检测
     */
    private fun trackFace() {
        startActivityForResult(
            Intent(
                this@NewBaiDuAuthActivity,
                FaceDetectExpActivity::class.java
            ),
            REQUEST_TRACK_FACE
        )
    }

    /**
     * 正反面拍摄
     */
    private fun takeCardPic(contentType: String) {
        // Without an OCR access token the camera is not opened; SDK initialisation is started and
        // the user is asked to tap again later, so a first tap can do nothing.
        if (OCR.getInstance()
                .accessToken == null || TextUtils.isEmpty(OCR.getInstance().accessToken.accessToken)
        ) {
            CommonUtils.initOCRSDK()
            showMessage("OCR token 正在拉取，请稍后再试 ")
            return
        }

        val intent = Intent(this, CameraActivity::class.java)

        // The output path and the contentType go to the camera together, so onActivityResult can
        // rebuild the same path from the contentType alone.
        val savedFile: File = ImageSaveUtil.getSaveFile(application, contentType)

        intent.putExtra("outputFilePath", savedFile.absolutePath)

        intent.putExtra("contentType", contentType)

        intent.putExtra("nativeToken", OCR.getInstance().license)

        intent.putExtra("nativeEnable", true)

        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    private fun baiDuRealPeople() {
        // The progress dialog is shown before compression and encoding, so it stays visible
        // through the upload until a callback finishes the activity or shows the error dialog.
        showProgessDialog(true)
        frontFileBitmap = BitmapCompress.comp(frontFileBitmap, 100)
        backFileBitmap = BitmapCompress.comp(backFileBitmap, 100)

        // The type comes from the launching intent and defaults to 1 when absent. The three images
        // are sent Base64 encoded, and the ID number, which clickButton does not check, is sent as
        // it stands.
        Api.baiduAuthReal(
            intent.getIntExtra("type", 1),
            Utils.bitmapToBase64(headFileBitmap ?: return),
            Utils.bitmapToBase64(frontFileBitmap),
            Utils.bitmapToBase64(backFileBitmap),
            tvName.text.toString(),
            tvIdCard.text.toString(),
            tvAddress.text.toString(),
            tvSignDate.text.toString(),
            tvExpiryDate.text.toString(),
            object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    // UI work in both callbacks is wrapped in runOnUiThread, so it reaches the
                    // main thread whatever thread Cback calls from.
                    runOnUiThread {
                        showMessage("提交成功")
                        finish()
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        // On failure the server's description is shown in a one-button dialog, and
                        // its response closes the activity, so the user starts again from the
                        // first capture.
                        SingleToastDialog.newInstance(errorDesc, "我知道了").apply {
                            this.rsp = (object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    finish()
                                }
                            })
                        }.show(supportFragmentManager, "")
                    }
                }

            })
    }
}
