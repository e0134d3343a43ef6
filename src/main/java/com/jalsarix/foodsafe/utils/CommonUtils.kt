/*
 * Holds shared helpers that read and clear saved preference flags, request the OCR token, turn
 * identity-check codes into user messages, report events to the server, and lead from an order
 * lookup to a payment page. Most network helpers pass an anonymous Cback to an Api call and react
 * only in its onSuccess or onErr. The order flow runs in a fixed order: getOrderDetail shows a
 * progress dialog and fetches the order, then calls getPayInfo, which closes the dialog and opens
 * PublicH5Activity with the returned sign.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.activity.PublicH5Activity
import com.jalsarix.foodsafe.dialog.SingleToastDialog
import com.jalsarix.foodsafe.entity.AuthMistakeEntity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.OrderDetailEntity
import com.jalsarix.foodsafe.entity.PayMentEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.json.JSONObject

object CommonUtils {


    /**
     * 初始化OCR
     */
    fun initOCRSDK() {
        // The token request is asynchronous, and both outcomes are only logged under the same tag;
        // nothing here waits for the result or stores it.
        OCR.getInstance().initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.v("++++++accessToken", result.accessToken)
            }
            override fun onError(error: OCRError) {
                Log.v("++++++accessToken", error.message)
            }
        }, MyApplication.appContext)
    }

    /**
     * 是否有token
     */
    fun loadToken(): Boolean {
        // A token counts as present only when the stored string is not empty, and uninstallUser
        // writes an empty string, so after that call this returns false.
        return (SPUtils[MyApplication.appContext, "token", ""] as String).isNotEmpty()
    }


    /**
     * 判断是否第一次启动
     */
    fun firstStartNotEmpty(): Boolean {
        // Any non-empty value saved under firstStart makes this true, whatever it holds; a missing
        // key reads as the empty default and gives false.
        return (SPUtils[MyApplication.appContext, "firstStart", ""] as String).isNotEmpty()
    }

    /**
     * 实名认证提示语转换
     */
    fun realPeopleMessage(code: String, activity: AppCompatActivity) {
        // Codes not listed below leave msg equal to the raw code, so code 9999 would show the text
        // 9999 itself.
        var msg = code
        when (code) {
            "-1" ->{
                msg = "认证不通过，可能是用户主动退出或身份证校验异常"
            }
            "3101" -> {
                msg = "用户姓名身份证实名校验不匹配"
            }
            "3103" -> {
                msg = "实名校验身份证号不合法"
            }
            "3104" -> {
                msg = "认证已通过，重复提交"
            }
            "3204" -> {
                msg = "操作太频繁"
            }
            "3206" -> {
                msg = "非本人操作"
            }
            "3208" -> {
                msg = "公安网无底照"
            }
            "-2"->{
                msg = "网络异常"
            }
            "6" -> msg = "认证不通过，可能是人脸与身份证头像不一致"
            "7" -> msg = "认证不通过，可能是人脸与公安网照片不一致"
            "8" -> msg = "认证不通过，可能是刚拍摄的身份证照片非原件"
            "3", "4" -> msg = "认证不通过，可能是照片模糊或身份信息不匹配"
            "5" -> msg = "认证不通过，可能是身份证已超过有效期"
            "9", "10" -> msg = "认证不通过，可能是非账户本人操作"
            "11" -> msg = "认证不通过，可能是公安网照片缺失"
            "12" -> msg = "认证不通过，可能公安网系统异常"
            "3001" -> msg = "认证token无效或已过期"
        }
        // The message appears twice, as a short toast posted to the UI thread and as a dialog;
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state,
        // and any exception from either step is dropped.
        try {
            activity.runOnUiThread { T.showShort(activity, msg) }
            SingleToastDialog.newInstance(msg, "我知道了").apply {
                activity.supportFragmentManager.beginTransaction()
                    .add(this, "tag")
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 卸载用户标识
     */
    fun uninstallUser() {
        // The key is overwritten with an empty string instead of being removed, and loadToken
        // reads that as no token.
        SPUtils.put(MyApplication.appContext, "token", "")
    }


    /**
     * 获取设备Id
     */
    fun getDeviceId(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            // getImei is looked up by reflection; a missing method, a refused permission or a null
            // result all end in the catch and return an empty string.
            val m = tm.javaClass.getMethod("getImei")
            (m.invoke(tm) as String)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * JSON转map
     */
     fun jobj2Map(jobj: JSONObject?): Map<String, String>? {
        // The map has a single entry, json, holding the URL-encoded text of the whole object, so
        // {"a":1} becomes %7B%22a%22%3A1%7D.
        try {
            // This exception is not an UnsupportedEncodingException, so it escapes the catch below
            // and reaches the caller; only an encoding failure returns null.
            if (jobj ==null) throw RuntimeException("Jobj2Map: jsonObj can't be null!")
            val result: MutableMap<String, String> = HashMap()
            val json = jobj.toString()
            result["json"] = URLEncoder.encode(json, "utf-8")
            return result
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     *  上传日志
     */
    fun uploadLog(function_id: String,result: String,description: String){
        // Both callbacks are empty, so the caller never learns whether the upload succeeded.
        Api.uploadLog(function_id,result,description,object:Cback<BaseEntity>{
            override fun onErr(errCode: String, errorDesc: String) {

            }

            override fun onSuccess(data: BaseEntity) {

            }

        })
    }

    /**
     * study_id and course_id default to the string 0 when omitted, and as with uploadLog the
     * result is ignored.
     */
    fun thanFailure(study_id: String="0",course_id: String="0",ticket_id :String,code : String) {
        Api.thanFailure(study_id,course_id,ticket_id,code,object : Cback<BaseEntity>{
            override fun onErr(errCode: String, errorDesc: String) {

            }

            override fun onSuccess(data: BaseEntity) {

            }
        })
    }

    fun getAuthMistake(authType:Int,code: String,activity: FragmentActivity){
        // An authType of 1 is sent as 2 and any other value as 1; the same authType later decides
        // whether confirming the dialog closes the activity.
        Api.authMistake(if (authType==1){"2"}else{"1"},code,
            object :Cback<AuthMistakeEntity>{
                override fun onErr(errCode: String, errorDesc: String) {
                    activity.runOnUiThread { T.showShort(activity,errorDesc) }
                }

                override fun onSuccess(data: AuthMistakeEntity) {
                    try {
                        activity.runOnUiThread {
                            var count = data.data.count
                            Log.v("++++++authMistake", "$count:${data.data.errMsg}")
                            var msg = data.data.errMsg
                            SingleToastDialog.newInstance(msg, "我知道了").apply {
                                // rsp is set before the dialog is added, so the listener is in
                                // place when the user answers; the Boolean it receives is not
                                // read.
                                rsp = object : ResponseListener<Boolean> {
                                    override fun response(b: Boolean) {
                                        if(authType==1){
                                            activity.finish()
                                        }
                                    }
                                }
                                activity.supportFragmentManager.beginTransaction()
                                    .add(this, "tag").commitAllowingStateLoss()
                            }
                        }
                    } catch (e: Exception) {
                    }

                }

            })
    }


    /**
     * orderId defaults to empty, and the id passed on to getPayInfo comes from the returned order,
     * not from this argument.
     */
    fun getOrderDetail(activity: BaseActivity,studyId:String,orderId:String=""){
        // The progress dialog opened here is closed only by getPayInfo on success, or by either
        // onErr on failure.
        activity.showProgessDialog(true)
        Api.getOrderDetail(orderId,studyId,object :Cback<OrderDetailEntity>{
            override fun onSuccess(data: OrderDetailEntity) {
                activity.runOnUiThread {
                    val orderId = data.data.orderId
                    getPayInfo(activity,orderId)
                }

            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity.dialogCancel()
                activity.showMessage(errorDesc)
            }

        })
    }

    fun getPayInfo(activity: BaseActivity,orderId:String,payWay:String="3"){
        Api.getOrderPayment(orderId,payWay,object :Cback<PayMentEntity>{
            override fun onErr(errCode: String, errorDesc: String) {
                activity.dialogCancel()
                activity.showMessage(errorDesc)
            }

            override fun onSuccess(data: PayMentEntity) {
                activity.runOnUiThread {
                    activity.dialogCancel()
                    // The payment sign is passed as the url extra, along with type 1 and a fixed
                    // title.
                    activity.startActivity(Intent(activity, PublicH5Activity::class.java).putExtra("type", 1).putExtra("url", data.data.sign).putExtra("title", "支付"))
                }
            }

        })
    }

}
