/*
 * Posts a new mobile number with its code to the change-mobile endpoint, parses the reply into
 * BaseEntity and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class ChangeMobileTask(private val mobile: String,private val code:String,private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("mobile", mobile)
            jsonObject.put("code", code)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/user/change-mobile", jsonObject)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            // Any exception from the request or from Gson ends here, and onErr is called with
            // empty strings.
            callBack.onErr("", "")
        }
    }
}
