/*
 * Reports a type id and an error code as JSON to the auth mistake endpoint, parses the reply into
 * AuthMistakeEntity and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.AuthMistakeEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class AuthMistakeTask(private val typeId: String,private val errCode: String, private val callBack: Cback<AuthMistakeEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("typeId", typeId)
            jsonObject.put("errCode", errCode)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/auth/mistake", jsonObject)
            val authMistakeEntity = Gson().fromJson(jsonResult.toString(), AuthMistakeEntity::class.java)
            Api.handleResult(authMistakeEntity, callBack)
        } catch (ex: Exception) {
            // Failures in sending or parsing reach onErr with empty strings instead of the
            // exception's message.
            callBack.onErr("", "")
        }
    }
}
