/*
 * Logs in by posting the mobile number and password as JSON, parsing the reply into LoginEntity
 * with Gson and passing it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.LoginEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class AccountLoginTask( private val mobile: String,private val password: String, private val callBack: Cback<LoginEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("mobile", mobile)
            jsonObject.put("password", password)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/user/login", jsonObject)
            val loginEntity = Gson().fromJson(jsonResult.toString(), LoginEntity::class.java)
            Api.handleResult(loginEntity, callBack)
        } catch (e: Exception) {
            // Any exception from building, sending or parsing reaches onErr with two empty
            // strings, so the cause is not passed on to the caller.
            callBack.onErr("", "")
        }
    }
}
