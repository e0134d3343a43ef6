/*
 * Shows a splash image, then sends the user on to the main screen or the login screen. On a normal
 * launch it either waits one second when a first-start value already exists, or first shows an
 * agreement dialog whose acceptance records that value and whose refusal closes the app screen.
 * dealJump starts the third-party SDKs (real-name check, crash reporting, MultiDex, OCR, face
 * detection), picks the next activity from CommonUtils.loadToken() and finishes. The OCR and face
 * SDK setups report back through callbacks that dealJump does not wait for. setFaceConfig has to
 * run before FaceSDKManager.initialize so the detection settings are in place.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.multidex.MultiDex

import com.alibaba.security.rp.RPSDK
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.listener.IInitCallback
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.baidu.Config
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.AgreementDialog
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.SPUtils
import com.tencent.bugly.crashreport.CrashReport

class WelcomeActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_welcome)
        findViewById<ImageView>(R.id.anim_iv).setImageResource(R.mipmap.welcome)
        CommonUtils.initOCRSDK()
        // When the app already has a task and is started again from the launcher icon, this extra
        // splash finishes at once instead of running a second startup over the existing screens.
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == action
            ) {
                finish()
                return
            }
        }
        if (CommonUtils.firstStartNotEmpty()){
            // The handler is created on the UI thread that runs initViews, so dealJump runs there
            // one second later.
            android.os.Handler().postDelayed({
                dealJump()
            }, 1000)
        }else{
            showAgreementDialog()
        }
    }

    private fun dealJump() {
        //阿里实名认证
        RPSDK.initialize(MyApplication.appContext);
        //腾讯Bugly
        CrashReport.initCrashReport(MyApplication.appContext, "YOUR_BUGLY_APP_ID", false)
        //初始化MultiDex
        MultiDex.install(this)
        //百度OCR
        initOCR()
        //百度人脸识别
        initFaceSDK()

        // A true result goes to MainActivity, anything else to LoginActivity.
        if (CommonUtils.loadToken()) {
            startActivity(Intent(getContext(), MainActivity::class.java))
        } else {
            startActivity(Intent(getContext(), LoginActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun showAgreementDialog() {
        val dialog = AgreementDialog.newInstance()
        dialog.rsp=object : ResponseListener<Any?> {
            override fun response(o: Any?) {
                // The dialog must deliver a Boolean; any other value makes this cast throw.
                response(o as Boolean)
            }
            fun response(isSuccess:Boolean){
                if (isSuccess){
                    // The flag is written before dealJump, so acceptance is kept even though this
                    // activity finishes right afterwards.
                    SPUtils.put(MyApplication.appContext, "firstStart", "true");
                    dealJump()
                }else{
                    // Declining closes the splash without starting any SDK or opening another
                    // screen.
                    finish()
                }
            }
        }
        dialog.show(supportFragmentManager, "")
    }

    override fun clickButton(v: View) {
        when (v.id) {

        }
    }

    /**
     * 通过API Key 和 Secret Key 获取TOKEN
     */
    private fun initOCR() {
        // The token request is asynchronous and its result is only logged; navigation does not
        // depend on it.
        OCR.getInstance().initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(accessToken: AccessToken) {
                Log.d("++++++accessToken1", "onResult: token received")
            }

            override fun onError(ocrError: OCRError) {
                ocrError.printStackTrace()
                Log.e("++++++accessToken1", "onError: " + ocrError.message)
            }
        }, getApplicationContext(), Config.apiKey, Config.secretKey)
    }

    private fun initFaceSDK() {
        setFaceConfig()
        FaceSDKManager.getInstance()
            .initialize(this, Config.licenseID, Config.licenseFileName, object : IInitCallback {
                override fun initSuccess() {
                    MyApplication.mIsInitSuccess = true
                    Log.v("FaceSDKManager", "初始化成功")
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    MyApplication.mIsInitSuccess = false
                    Log.v("FaceSDKManager", "初始化失败:$errCode/$errMsg")
                }
            })
    }


    /**
     * 设置人脸检测与活体检测参数
     */
    private fun setFaceConfig() {
        val instance = FaceSDKManager.getInstance()
        val config = instance.faceConfig
        config.setMinFaceSize(200)

        config.setNotFaceValue(0.6f)
        // 模糊度
        config.setBlurnessValue(0.3f)
        // 光照
        config.setBrightnessValue(82f)
        // 遮挡
        config.setOcclusionValue(0.5f)
        // 头部角度
        config.setHeadPitchValue(8)
        config.setHeadYawValue(8)
        config.setEyeClosedValue(0.7f)

        // The SDK keeps three captured images.
        config.setCacheImageNum(3)

        config.setOpenMask(true)
        //设置口罩阀值
        config.setMaskValue(0.7f)
        //设置提示音开关
        config.setSound(true)
        config.setScale(1.0f)
        config.setCropHeight(400)
        config.setEnlargeRatio(1.4f)

        // 设置安全等级
        config.setSecType(0)

        // Liveness actions are asked in random order, drawn from the two added below: mouth and
        // eye.
        config.setLivenessRandom(true)

        val livenessList: MutableList<LivenessTypeEnum> = ArrayList()
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.Eye)
        config.setLivenessTypeList(livenessList)
        // The edited config is handed back to the same singleton before initialize runs.
        FaceSDKManager.getInstance().setFaceConfig(config)
    }
}
