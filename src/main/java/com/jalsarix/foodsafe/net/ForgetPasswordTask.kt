/*
 * Resets a password by posting the mobile number, code, new password and its repeat as JSON, then
 * passes the parsed BaseEntity with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class ForgetPasswordTask( private val mobile: String,private val code: String,private val password: String,
                                   private val affirmPassword: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("mobile", mobile)
            jsonObject.put("code", code)
            jsonObject.put("password", password)
            // This task sends password and affirmPassword as given and does not compare them
            // before sending.
            jsonObject.put("affirmPassword", affirmPassword)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/user/forget-password", jsonObject)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            // Any exception reaches onErr with empty strings.
            callBack.onErr("", "")
        }
    }
}
