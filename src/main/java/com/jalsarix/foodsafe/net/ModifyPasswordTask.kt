/*
 * Posts the code, the new password and its confirmation as one JSON object to the modify-password
 * endpoint, then parses the BaseEntity reply and lets Api.handleResult notify the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 密码修改
 */
internal class ModifyPasswordTask(
    private val code: String,
    private val password: String,
    private val affirmPassword:String,
    private val callBack: Cback<BaseEntity>
): Runnable{
    override fun run() {
        try {
            val map = JSONObject()
            map.put("code", code)
            map.put("password",password)
            // This task does not compare password with affirmPassword; both are sent exactly as
            // given.
            map.put("affirmPassword",affirmPassword)

            val result = OkHttpKit.connPost("https://api.app.example/user/modify-password", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)

            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
