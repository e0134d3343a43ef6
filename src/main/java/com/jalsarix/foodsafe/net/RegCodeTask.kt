/*
 * Submits a mobile number and a verification code as JSON to the register signup endpoint, parses
 * the reply as BaseEntity and passes it to Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 注册验证
 */
internal class RegCodeTask(
    private val mobile:String,
    private val code:String,
    private val callBack: Cback<BaseEntity>
):Runnable{
    override fun run() {
        try {
            val map = JSONObject()
            map.put("mobile", mobile)
            map.put("code",code)

            // Registration is this single POST, and the reply is read only as BaseEntity, so Gson
            // drops any fields the reply has beyond those that class declares.
            val result = OkHttpKit.connPost("https://api.app.example/register/signup", map)
            val checkCodeEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)

            Api.handleResult(checkCodeEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
